/*
 * Registers the built-in actions, each with a negative id, an internal name, a default display
 * text, a label id and a module key. getShowName builds the display text from the label id and the
 * default text. getActionEnumById maps a stored id back to its constant. getActionEnumByModule
 * collects the actions that belong to one module.
 */
package com.zalmevel.workflow.common.constant.addaction;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * description: 内部Action及其对应标签
 *
 */
public enum InternalActionEnum {
    WORKFLOW_TO_DOC(-1, "workflowToDoc", "流程存为文档",101545, "workflowToDoc"),
    EXCHANGE_APPROVAL_AGREE(-21, "exchangeApprovalAgree", "审批交换审批通过回写",114462, "workflowExchange"),
    EXCHANGE_APPROVAL_DISAGREE(-22, "exchangeApprovalDisagree", "审批交换审批不通过回写",114463, "workflowExchange"),
    EXCHANGE_SET_VALUE_ACTION(-23, "exchangeSetValueAction", "审批交换数据赋值", 107795, "workflowExchange"),
    ;
    private long id;
    private String name;
    private String showName;
    private long labelId;
    /**
     * Three constants share "workflowExchange", so a module lookup can return more than one
     * action.
     */
    private String internalActionModule;//内部Action  所属功能模块

    InternalActionEnum(long id, String name, String showName,long labelId, String internalActionModule) {
        this.id = id;
        this.name = name;
        this.showName = showName;
        this.labelId = labelId;
        this.internalActionModule = internalActionModule;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        // Passes both labelId and showName to SystemEnv.getHtmlLabelName, so the text returned
        // depends on that lookup and not on showName alone.
        return SystemEnv.getHtmlLabelName(labelId, showName);
    }

    public String getInternalActionModule() {
        return internalActionModule;
    }

    /**
     * Ids are distinct, so at most one constant matches. An id with no constant, such as -2,
     * returns null.
     */
    public static InternalActionEnum getActionEnumById(long id) {
        return Arrays.stream(InternalActionEnum.values()).filter(v -> v.getId() == id).findAny().orElse(null);
    }

    public long getLabelId() {
        return labelId;
    }
    
    /**
     * Calls equals on each constant's own module, so a null argument matches nothing and gives an
     * empty list. For example, "workflowExchange" yields the three exchange actions in declaration
     * order.
     */
    public static List<InternalActionEnum> getActionEnumByModule(String internalActionModule) {
        return Arrays.stream(InternalActionEnum.values()).filter(v -> v.getInternalActionModule().equals(internalActionModule)).collect(Collectors.toList());    
    }
}

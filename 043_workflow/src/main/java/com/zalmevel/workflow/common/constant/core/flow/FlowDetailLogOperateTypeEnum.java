/*
 * Defines the operate-type codes that can appear in flow detail logs. Each code pairs a source
 * string with a label id and a Chinese fallback description. getOperateType resolves a raw string
 * to a constant by exact match. getOperateTypeName turns that string into a localized name for a
 * user. When nothing matches, it falls back to RequestOperateTypeEnum and finally to that enum's
 * SAVE label.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import org.apache.commons.lang3.StringUtils;

/**
 * 流程明细日志，动作记录表中operateType可能出现的类型 释义
 */
public enum FlowDetailLogOperateTypeEnum {

    // 流程相关操作
    SAVE("save", 53484, "保存"),
    SUBMIT("submit", 63087, "提交"),
    REJECT("reject", 80799, "退回"),
    MANDATORY_ARCHIVE("mandatoryArchive", 100163, "强制结束"),
    WITH_DRAW("withDraw", 58980, "撤回"),
    TAKE_BACK("takeBack", 58981, "强制收回"),
    INTERVENTION("intervention", 119505, "监控干预"),
    
    FINISH_TODO("finishTodo", 155709, "结束待办"),//（主流程被子流程退回结束待办）
    SELECT_NEXT_FLOW("selectNextFlow", 57451, "指定流转"),
    AUTO_APPROVE("autoApprove", 119506, "自动流转"),//（多身份自拟）
    ADD_SIGN_AND_SUBMIT("addSignAndSubmit", 82384, "加签并批准"),
    JOIN_SIGN_AND_SUBMIT("joinSignAndSubmit", 119504, "加审并批准"),
    MINUS_AND_SUBMIT("minusAndSubmit", 140017, "减审并批准"),
    REJECT_APPLY_AGREE("agreeRejectApply", 12087, "接受退回申请"),//（发送节点被下一节点退回时）
    RESERVED_OPINIONS("reservedOpinions", 176583, "保留意见"),//（发送节点被下一节点退回时，选择保留意见）
    ROBOT("robot", 56213, "自动处理"),//（机器人有两种：1、流程中无工作流引擎，但有机器人提交；2、工作流引擎自动流转）
    REAR_APPROVE_LOG("rearApproveLog", 278033, "后置预测日志"),
    OVERTIME_SUBMIT_ASSIGN_OPERATOR("overtimeSubmitAssignOperator", 274015, "自动流转至指定操作者"),
    OVERTIME_DESIGNATE_INTERVENER("overtimeDesignatedIntervener", 103424, "超时干预"),
    EXCEPTION_DESIGNATE_INTERVENER("exceptionDesignatedIntervener", 107061, "异常干预"),
    SUBMIT_TO_REJECT_NODE("submitToRejectNode", 65317, "提交至退回节点"),

    FLOW_STOP("flowStop", 65315, "暂停"),
    FLOW_OPEN("flowOpen", 107, "启用"),
    FLOW_CANCEL("flowCancel", 59804, "撤销"),
    FLOW_REGAIN("flowRegain", 58831, "恢复"),
    // 自定义操作
    // 流转至指定节点
    SUBMIT_TO_NODE("custom_to_node", 272383, "自定义-流转至指定节点"),
    // 流转至下一节点
    SUBMIT_TO_NEXT("custom_to_next", 272384, "自定义-流转至下一节点"),
    // 退回
    CUSTOM_REJECT("custom_reject", 272385, "自定义-退回"),
    // 指定流转
    CUSTOM_SELECT_FLOW("custom_select_flow", 272386, "自定义-指定流转"),
    // 干预
    CUSTOM_INTERVENTION("custom_intervention", 272387, "自定义-干预"),
    ADD_ACTION("custom_add_action", 280061, "自定义-附加操作"),
    CUSTOM_FORCE_OVER("custom_force_over", 319182, "自定义-强制结束"),
    
    // 派单
    ASSIGNWORK_AUTODISPARCH("assignwork_autodiapatch", 293575, "自动派单"),
    ASSIGNWORK_CANCEL("assignwork_cancel", 298960, "撤单"),
    ASSIGNWORK_MANUAL("assignwork_manual", 293573, "手动派单"),
    ASSIGNWORK_GRABORDER("assignwork_graborder", 293574, "抢单");
    ;

    /**
     * Lookup key compared with String.equals, so matching is case-sensitive. Every src here is
     * distinct, so at most one constant matches, and changing a src changes which incoming strings
     * resolve.
     */
    private String src;

    /**
     * Label id passed to SystemEnv.getHtmlLabelName together with the user's language id, tenant
     * key and desc.
     */
    private int labelId;

    private String desc;

    FlowDetailLogOperateTypeEnum(String src, int labelId, String desc) {
        this.src = src;
        this.labelId = labelId;
        this.desc = desc;
    }

    public String getSrc() {
        return src;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns null for null or empty input and for any string not equal to some src; for example
     * "submit" yields SUBMIT while "Submit" yields null.
     */
    public static FlowDetailLogOperateTypeEnum getOperateType(String src) {
        if (StringUtils.isEmpty(src)) {
            return null;
        }
        for (FlowDetailLogOperateTypeEnum operateType : FlowDetailLogOperateTypeEnum.values()) {
            if (operateType.src.equals(src)) {
                return operateType;
            }
        }
        return null;
    }

    /**
     * user is dereferenced on every path for its language id and tenant key, so a null user raises
     * NullPointerException.
     */
    public static String getOperateTypeName(String src, WeaUser user) {
        FlowDetailLogOperateTypeEnum operateType = getOperateType(src);
        if (operateType != null) {
            return SystemEnv.getHtmlLabelName(operateType.getLabelId(), user.getLanguageId(), user.getTenantKey(), operateType.getDesc()) ;
        }

        // 如果上面的都找不到，可能是 "自定义" 的操作，获取操作名字，如果操作并不在枚举值范围，则取"保存"的名字
        RequestOperateTypeEnum requestOperateTypeEnum = RequestOperateTypeEnum.getOperateType(src);
        // When neither enum recognizes src, the SAVE label of RequestOperateTypeEnum is returned
        // instead of failing.
        if (requestOperateTypeEnum == null) {
            return SystemEnv.getHtmlLabelName(RequestOperateTypeEnum.SAVE.getLabelid(), user.getLanguageId(), user.getTenantKey(), RequestOperateTypeEnum.SAVE.getDesc());
        }
        return SystemEnv.getHtmlLabelName(requestOperateTypeEnum.getLabelid(), user.getLanguageId(), user.getTenantKey(), requestOperateTypeEnum.getDesc());
    }
}

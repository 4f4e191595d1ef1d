/*
 * Defines the three ways an assigned flow can move on, each with a code, a description and a label
 * id. getType resolves a stored code. getSelectOperation builds form options for the user to
 * choose between, with option values taken from the codes and labels looked up for the given user.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;

public enum WfpAssignFlowTypeEnum {
    /**
     * 指定流转方式枚举
     */
    TO_NEXT_NODE(0, "流转至下一节点", 122823),
    USER_SELECT(1, "用户选择", 156630),
    TO_CURRENT_NODE(2, "回到本节点", 97381);

    private int code;
    private String desc;
    private int lableId;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getLableId() {
        return lableId;
    }

    WfpAssignFlowTypeEnum(int code, String desc, int lableId) {
        this.code = code;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * Returns the constant whose code matches. 0, 1 and 2 resolve; any other value returns null.
     */
    public static WfpAssignFlowTypeEnum getType(int type) {
        for (WfpAssignFlowTypeEnum value : values()) {
            if(value.code==type){
                return value;
            }
        }
        return null;
    }

    /**
     * Offers only two choices, TO_NEXT_NODE as "0" and TO_CURRENT_NODE as "2", built by appending
     * an empty string to the code. USER_SELECT is not listed. Each label comes from
     * SystemEnv.getHtmlLabelName, called with -1L, the user's language id and tenant key, and the
     * given Chinese text; user must not be null, or the call to getLanguageId throws.
     */
    public static List<WeaFormOption> getSelectOperation(WeaUser user) {
        List<WeaFormOption> selectOperation = new ArrayList<>();
        selectOperation.add(new WeaFormOption(WfpAssignFlowTypeEnum.TO_NEXT_NODE.getCode() + "", SystemEnv.getHtmlLabelName(-1L,user.getLanguageId(),user.getTenantKey(),"流转至下一节点")));
        selectOperation.add(new WeaFormOption(WfpAssignFlowTypeEnum.TO_CURRENT_NODE.getCode() + "", SystemEnv.getHtmlLabelName(-1L,user.getLanguageId(),user.getTenantKey(),"回到本节点")));
        return selectOperation;
    }
}

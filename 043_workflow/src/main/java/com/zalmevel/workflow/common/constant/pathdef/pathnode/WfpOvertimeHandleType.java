/*
 * Lists the actions taken when a node times out, coded 1 to 6. It provides a code lookup,
 * localized descriptions and a check for which actions name target operators.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * 节点超时处理方式
 * 
 */
public enum WfpOvertimeHandleType {
    AUTO_FLOW(1, "自动流转到下一操作者", 61625L),
    REJECT_TO_NODE(2, "退回到指定节点", 62540L),
    SUBMIT_TO_NODE(3, "提交到指定节点", 62541L),
    DESIGNATED_INTERVENERS(4, "指定干预对象", 63576L),
    FORCE_END(5, "强制结束", 100163L),
    SUBMIT_ASSIGN_OPERATORS(6, "自动流转至指定操作者", 274015L);

    private int type;
    private String desc;
    private long labelid;

    public long getLabelid() {
        return labelid;
    }

    WfpOvertimeHandleType(int type, String desc, long labelid) {
        this.type = type;
        this.desc = desc;
        this.labelid = labelid;
    }

    /**
     * Declared as an instance method, so a constant is needed to call it, yet it scans all values
     * by code; unmatched codes return null.
     */
    public WfpOvertimeHandleType getHandleTypeEnum(int type) {
        for (WfpOvertimeHandleType wfpOvertimeHandleType : values()) {
            if (wfpOvertimeHandleType.getType() == type) {
                return wfpOvertimeHandleType;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid, languageid, tenantKey, desc);
    }

    /**
     * True only for codes 4 and 6, DESIGNATED_INTERVENERS and SUBMIT_ASSIGN_OPERATORS; for
     * example, code 2 (reject to node) returns false.
     */
    public static boolean needOperatorName(int type) {
        if (type == DESIGNATED_INTERVENERS.getType()
            || type == SUBMIT_ASSIGN_OPERATORS.getType()) {
            return true;
        }
        return false;
    }
}

/*
 * Lists the trigger modes of an additional operation, each holding an integer type, an etName
 * string, Chinese text and a label id. Two lookups scan values() in declaration order, one by type
 * and one by etName, and return null when nothing matches. getDesc builds display text through
 * SystemEnv from the label id and the text.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.addOperation;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * 附加操作触发方式
 */
public enum WfpOperationTriggerModeEnum {
    RESTORE(0, "reduction", "还原", 57884),
    DELETE(1, "delete", "删除", 53465),
    STAGING(2, "temporarySave", "保存", 53484),
    SUBMIT(3, "submit_confirm_approve", "提交、批准及确认", 58979),
    REJECT(4, "sendback", "退回", 1075),
    TAKE_BACK(5, "takeBack", "撤回", 58980),
    INTERVENTION(6, "intervene", "干预",57858),
    /**
     * Because its etName is empty, getWfpOperationTriggerModeEnum("") returns this constant.
     */
    FORCED_RAWBACK(7, "", "强制收回", 58981);

    private int type;
    private String etName;
    private String desc;

    private long labelid;

    WfpOperationTriggerModeEnum(int type, String etName, String desc, long labelid) {
        this.type = type;
        this.etName = etName;
        this.desc = desc;
        this.labelid = labelid;
    }

    public static WfpOperationTriggerModeEnum getWfpOperationTriggerModeEnum(int type) {
        for (WfpOperationTriggerModeEnum value : WfpOperationTriggerModeEnum.values()) {
            if (value.getType() == type) {
                return value;
            }
        }
        return null;
    }

    public static WfpOperationTriggerModeEnum getWfpOperationTriggerModeEnum(String etName) {
        for (WfpOperationTriggerModeEnum value : WfpOperationTriggerModeEnum.values()) {
            // Calling equals on the constant's etName means a null argument matches nothing, so
            // the method returns null instead of throwing.
            if (value.getEtName().equals(etName)) {
                return value;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public String getEtName() {
        return etName;
    }

    public String getDesc() {

        return SystemEnv.getHtmlLabelName(labelid, desc);
    }
}

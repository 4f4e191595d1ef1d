/*
 * Records how a node timeout was processed, as codes 1 to 9, each with a Chinese description and a
 * label id for localized text. getHandleTypeEnum resolves a code, and isHandleSuccess builds on it
 * to decide whether processing took effect. isOvertimeFlow and getHandleTypeByFlowType instead
 * read codes from WfpOvertimeHandleType, mapping that type's flow codes onto the constants here.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 *
 * @objectName: 超时处理方式
 */
public enum OvertimeIsprocessedEnum {

    //1，自动流转到下一操作者
    AUTO_FLOW(1,"自动流转到下一操作者",61625),
    //2，退回到指定节点
    REJECT_TO_NODE(2,"退回到指定节点",62540),
    //3，提交到指定节点
    SUBMIT_TO_NODE(3,"提交到指定节点",62541),
    //4，指定干预对象
    DESIGNATED_INTERVENERS(4,"指定干预对象",63576),
    //5，没开启超时自动处理
    NO_HANDLE(5,"没开启超时自动处理",70229),
    //6，超时自动处理失败
    HANDLE_FAILED(6,"超时自动处理失败",70230),
    //7，et超时
    ET_OVERTIME(7,"et超时",76043),
    //8, 强制结束
    FORCE_END(8,"强制结束",100163),
    //9，自动流转至指定操作者
    SUBMIT_ASSIGN_OPERATORS(9,"自动流转至指定操作者",274015);

    private int type;

    private String desc;

    private long labelid;

    OvertimeIsprocessedEnum(int type, String desc,long labelid) {
        this.type = type;
        this.desc = desc;
        this.labelid = labelid;
    }

    public static OvertimeIsprocessedEnum getHandleTypeEnum(int type){
        OvertimeIsprocessedEnum[] overtimeIsprocessedEnums = values();
        for (OvertimeIsprocessedEnum overtimeIsprocessedEnum : overtimeIsprocessedEnums) {
            if (overtimeIsprocessedEnum.getType() == type) {
                return overtimeIsprocessedEnum;
            }
        }
        return null;
    }

    /**
     * True only when isprocessed equals the getType() of AUTO_FLOW, REJECT_TO_NODE or
     * SUBMIT_TO_NODE in WfpOvertimeHandleType; the codes of this enum are not consulted.
     */
    public static boolean isOvertimeFlow(int isprocessed) {
        return isprocessed == WfpOvertimeHandleType.AUTO_FLOW.getType()
                || isprocessed == WfpOvertimeHandleType.REJECT_TO_NODE.getType()
                || isprocessed == WfpOvertimeHandleType.SUBMIT_TO_NODE.getType();
    }

    /**
     * Treats AUTO_FLOW, REJECT_TO_NODE, SUBMIT_TO_NODE, DESIGNATED_INTERVENERS and FORCE_END as
     * success. For example, 8 gives true and 6 (HANDLE_FAILED) gives false; an unknown code such
     * as 0 resolves to null and also gives false.
     */
    public static boolean isHandleSuccess(int isprocessed) {
        OvertimeIsprocessedEnum handleTypeEnum = getHandleTypeEnum(isprocessed);
        if (handleTypeEnum == null) {
            return false;
        }
        switch (handleTypeEnum) {
            case AUTO_FLOW:
            case REJECT_TO_NODE:
            case SUBMIT_TO_NODE:
            case DESIGNATED_INTERVENERS:
            case FORCE_END:
                return true;
            default:
                return false;
        }
    }

    /**
     * Checks flowType against five WfpOvertimeHandleType codes in turn and returns the constant of
     * the same name here. Any other code returns null, so NO_HANDLE, HANDLE_FAILED, ET_OVERTIME
     * and FORCE_END are never produced.
     */
    public static OvertimeIsprocessedEnum getHandleTypeByFlowType(int flowType) {
        if (flowType == WfpOvertimeHandleType.AUTO_FLOW.getType()) {
            return OvertimeIsprocessedEnum.AUTO_FLOW;
        }
        else if (flowType == WfpOvertimeHandleType.REJECT_TO_NODE.getType()) {
            return OvertimeIsprocessedEnum.REJECT_TO_NODE;
        }
        else if (flowType == WfpOvertimeHandleType.SUBMIT_TO_NODE.getType()) {
            return OvertimeIsprocessedEnum.SUBMIT_TO_NODE;
        }
        else if (flowType == WfpOvertimeHandleType.DESIGNATED_INTERVENERS.getType()) {
            return OvertimeIsprocessedEnum.DESIGNATED_INTERVENERS;
        }
        else if (flowType == WfpOvertimeHandleType.SUBMIT_ASSIGN_OPERATORS.getType()) {
            return OvertimeIsprocessedEnum.SUBMIT_ASSIGN_OPERATORS;
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Localized variant that passes labelid, the language, the tenant and desc to
     * SystemEnv.getHtmlLabelName; the no-argument getDesc returns the raw Chinese text.
     */
    public String getDesc(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid, languageid, tenantKey, desc);
    }

    public long getLabelid() {
        return labelid;
    }
}

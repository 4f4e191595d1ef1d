/*
 * Lists where an operation-log entry came from (manual, robot or automatic), each with a code, a
 * description and a label id. It converts a FlowOperateSourceEnum to these values and finds one by
 * code.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum OperateLogSourceEnum {
    MANUAL(1, "手动提交", 184718),
    ROBOT(2, "机器人提交", 184722),
    AUTO_APPROVE(3, "自动处理", 184721),

    ;
    private int code;

    private String desc;

    private int labelId;

    OperateLogSourceEnum(int code, String desc, int labelId) {
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Null gives null. AUTO_APPROVE and ROBOT map to the same-named constants, and every other
     * source value becomes MANUAL.
     */
    public static OperateLogSourceEnum flowSource2OperateLogSource(FlowOperateSourceEnum source) {
        if (source == null) {
            return null;
        }
        switch (source) {
            case AUTO_APPROVE:
                return AUTO_APPROVE;
            case ROBOT:
                return ROBOT;
            default:
                return MANUAL;
        }
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getLabelId() {
        return labelId;
    }

    /**
     * True for AUTO_APPROVE and ROBOT. False for MANUAL and for null.
     */
    public static boolean isAuto(OperateLogSourceEnum operateSource) {
        if (operateSource == null) {
            return false;
        }
        return AUTO_APPROVE == operateSource ||
                ROBOT == operateSource;
    }

    /**
     * Codes 1 to 3 match a constant. Any other code, such as 0, returns null.
     */
    public static OperateLogSourceEnum getEnumByCode(int code) {
        for (OperateLogSourceEnum item : OperateLogSourceEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }
}

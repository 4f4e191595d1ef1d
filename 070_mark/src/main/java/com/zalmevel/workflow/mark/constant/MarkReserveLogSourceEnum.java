package com.zalmevel.workflow.mark.constant;

/**
 * 预留编号生成方式 (reservedTypeLog of a reserved mark and its log): how the mark came into the reserve.
 */
public enum MarkReserveLogSourceEnum {

    System_RESERVED(0, 93982, "系统预留"),

    ChangeMark_RESERVED(1, 93983, "手动修改编号"),

    Choose_RESERVED(2, 93984, "前台选择预留编号"),

    ReMark_RESERVED(3, 93985, "重新生成编号"),

    DeleteRequest_RESERVED(4, 93986, "删除流程预留");

    private final int code;

    private final int labelId;

    private final String desc;

    MarkReserveLogSourceEnum(int code, int labelId, String desc) {
        this.code = code;
        this.labelId = labelId;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 根据code获取枚举值; an unknown code gives null.
     */
    public static MarkReserveLogSourceEnum getMarkReserveLogSourceEnum(int code) {
        for (MarkReserveLogSourceEnum value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}

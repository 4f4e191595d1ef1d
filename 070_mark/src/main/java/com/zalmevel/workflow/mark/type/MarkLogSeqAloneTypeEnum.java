package com.zalmevel.workflow.mark.type;

/**
 * 编号日志里的单独流水类型 (seqAloneInfoType of a sequence's alone-key info): what the sequence runs apart by.
 */
public enum MarkLogSeqAloneTypeEnum {

    DATE_ALONE(0, "日期单独流水"),

    RADIO_ALONE(1, "选择框单独流水"),

    ORG_ALONE(2, "组织单独流水"),

    HRM_ALONE(3, "人员单独流水"),

    FORM_FIELD(4, "表单字段单独流水");

    private final int value;

    private final String desc;

    MarkLogSeqAloneTypeEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}

package com.zalmevel.workflow.mark.constant;

/**
 * 编号规则里可选的字段类型 (the presentations the mark field form offers), in the order the form shows them.
 */
public enum MarkFieldTypeShowEnum {

    FIX_CONTENT(0, "固定内容"),

    FORM_FIELD(1, "表单字段"),

    MARK_DATE(2, "日期类型"),

    SYSTEM_FIELD(3, "系统字段");

    private final int code;

    private final String desc;

    MarkFieldTypeShowEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}

/*
 * Enumerates the modes in which a serial sequence is counted separately, with values 0 to 9 and
 * descriptions, and resolves a stored value back to its constant.
 */
package com.zalmevel.workflow.mark.type;

/**
 * @Description: 流水单独模式类型
 */
public enum SeqAloneTypeEnum {

    DATE_YEAR_ALONE(0, "年单独流水"),
    DATE_MONTH_ALONE(1, "月单独流水"),
    DATE_DAY_ALONE(2, "日单独流水"),
    RADIO_ALONE(3, "选择框单独流水"),
    DEPARTMENT_ALONE(4, "部门单独流水: 表单字段&系统字段"),
    SUBCOMPANY_ALONE(5, "分部单独流水: 表单字段&系统字段"),
    SUP_SUBCOMPANY_ALONE(6, "上级分部单独流水: 表单字段&系统字段"),
    /**
     * The description is a concatenation of two literals, which the compiler folds into one
     * constant string.
     */
    HRM_ALONE(7, "人员单独流水:" + "表单字段里面的人员&系统字段发起人"),
    FORM_FIELD_BROWSER(8, "表单字段里面的浏览类型的字段单独流水:浏览文档，浏览民族这种"),
    FORM_FIELD_COMMON(9, "表单字段里面的非浏览类型的字段单独流水：文本输入框，金额之类"),
    ;

    /**
     * 流水单独模式类型值
     */
    private int value;

    /**
     * 流水单独模式类型描述
     */
    private String desc;

    SeqAloneTypeEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 根据类型值获取枚举值
     */
    public static SeqAloneTypeEnum getSeqAloneType(int value) {
        // Values equal the declaration positions 0–9, but the scan compares the value field, so
        // reordering constants keeps stored values valid; any other number gives null.
        for (SeqAloneTypeEnum dataSrc : SeqAloneTypeEnum.values()) {
            if (dataSrc.getValue() == value) {
                return dataSrc;
            }
        }
        return null;
    }


}

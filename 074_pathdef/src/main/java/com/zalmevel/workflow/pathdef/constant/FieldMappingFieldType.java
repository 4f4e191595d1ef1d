/*
 * Pairs each field kind with an integer code and a description; neither value has a getter, so
 * other code can use only the constants themselves.
 */
package com.zalmevel.workflow.pathdef.constant;

public enum FieldMappingFieldType {
    SINGLE_TEXT(0, "单行文本类型"), TEXT_AREA(1, "多行文本"),
    DECIMAL(2, "小数类型"), INTEGER(3, "整数类型"), SELECT(21,"下拉框类型"),
    RADIO(4, "单选框"), CHECKBOX(5, "复选框"),
    DATE(6, "日期浏览框"), TIME(7, "时间浏览框"),
    DATE_TIME(8, "时间日期浏览框"), BROWSER(9, "浏览框"),
    ANNEX(10, "附件"), SCORE(11, "评分控件"),
    SIGNATURE(12,"签批"), SLIDER(13,"滑块/进度条"),
    SPECIAL(14, "特殊字段"), COMBO_SELECT(16,"多级下拉框"),
    IMAGE_CHECKBOX(17,"图片多选"), IMAGE_RADIOBOX(18, "图片单选"),
    /**
     * Codes from 12 upward are reused here, e.g. 12 by both SIGNATURE and ELECTRONIC_INVOICE, so a
     * code does not pick out one constant.
     */
    ELECTRONIC_INVOICE(12,"电子发票"), RELATE_BROWSER(13,"关联浏览"),
    SWITCH(14,"开关类型"), EMPLOYEE_ORGANIZATION(15,"关联组织"),
    EMPLOYEE_SCOPE(16,"人员范围"),CASCADE(17,"级联下拉框"),
    EMPLOYEE_SHARE(18,"人力资源条件");
    private int type;
    private String desc;
    FieldMappingFieldType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}

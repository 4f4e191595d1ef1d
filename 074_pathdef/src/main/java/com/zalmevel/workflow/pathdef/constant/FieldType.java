/*
 * Lists field types, each with a long id equal to its declaration position from 0 to 11 and a
 * description; neither value has a getter.
 */
package com.zalmevel.workflow.pathdef.constant;

/**
 * 字段类型
 */
public enum FieldType {
    TEXT(0,"文本"),INTEGER(1,"整数"),FlOAT_NUMBER(2,"浮点数"),AMOUNT_CONVERSION(3,"金额转换"),
    THOUSANDS_OF_AMOUNT(4,"金额千分位"),MULTILINE_TEXT_BOX(5,"多行文本框"),BROWSER(6,"浏览按钮"),
    SWITCH(7,"开关"),SELECT(8,"下拉框"),RADIO(9,"单选框"),CHECK_BOX(10,"复选框"),ATTACHMENT(11,"附件");
    private long id;
    private String desc;
    FieldType(long id,String desc){
        this.id = id;
        this.desc =desc;
    }

}

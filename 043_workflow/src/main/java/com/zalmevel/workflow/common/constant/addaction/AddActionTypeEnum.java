/*
 * Defines the four kinds of add action, each with an integer type code and a description, and
 * turns a stored code back into its constant.
 */
package com.zalmevel.workflow.common.constant.addaction;

import java.util.Arrays;

/**
 * description: 附加操作类型
 *
 */
public enum AddActionTypeEnum {
    FIELD_MAPPING(0, "正常字段赋值类型"),
    DOC_STATUS_ASSIGNMENT(1, "文档附件字段状态赋值"),
    ACTION_FLOW(2, "动作流"),
    INTERNAL_ACTION(3, "内部Action");

    private int type;
    private String desc;

    AddActionTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    } 

    public String getDesc() {
        return desc;
    } 

    /**
     * Scans values() in order. An unknown code such as 7 yields null rather than throwing, so the
     * result needs a null check.
     */
    public static AddActionTypeEnum getAddActionTypeEnum( int type){
        return Arrays.stream(AddActionTypeEnum.values()).filter(i->i.getType() == type).findAny().orElse(null);
    }
}

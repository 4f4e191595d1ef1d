/*
 * Categorizes flow exceptions, each constant holding a Chinese description that has no getter.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum FlowExTypeEnum {


    OPERATOR("操作者相关"),
    LINK("出口相关，出口条件不满足、未设置出口"),
    LISTENER("附加操作相关，操作阻断"),

    SUB_REQUEST_SUBMIT("子流程提交"),

    SELECT_FLOW("指定流转"),

    GENERAL_TIP("通用提示");

    private String desc;

    FlowExTypeEnum(String desc){
        this.desc = desc;
    }



}

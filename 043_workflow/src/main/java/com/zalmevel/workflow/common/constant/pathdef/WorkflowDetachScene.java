/*
 * Lists the workflow editing scenes, each with an integer code and a Chinese description read
 * through getCode and getDesc; codes 0 to 4 follow declaration order.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 工作流具体场景
 *
 **/
public enum WorkflowDetachScene {
    PATH_ADD(0, "新建审批流"),
    PATH_EDIT(1, "编辑审批流"),
    PATH_TYPE_ADD(2, "新建工作流类型"),
    PATH_TYPE_EDIT(3, "编辑工作流类型"),
    PUBLIC_SEGMENT(4, "新建/编辑公用流转片段"),

    ;
    private int code;
    private String desc;

    public int getCode(){
        return code;
    }
    public String getDesc(){
        return desc;
    }

    WorkflowDetachScene(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}

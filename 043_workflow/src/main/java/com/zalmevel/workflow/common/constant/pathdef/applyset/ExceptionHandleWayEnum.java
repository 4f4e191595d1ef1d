/*
 * Maps each integer code for how a node error is handled for the current operator to a constant
 * that carries a description and a multilingual label id. getExceptionHandleWayType turns a stored
 * code back into its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 *
 * 节点出错处理当前节点操作者的处理方式枚举
 *
 */
public enum ExceptionHandleWayEnum {
    //type +labelid 必须关联一致
    DESIGNATED_PERSON(0,"由指定人员处理", 58051),
    APPLICANT(1,"由审批发起人处理", 58053),
    AUTO_FLOW(2,"自动流转至下一节点", 58054),
    USER_APPOINT(3,"由用户指定操作者", 58052);

    /**
     * 节点出错处理方式类型
     */
    private int type;
    /**
     * 处理方式
     */
    private String desc;
    /**
     * 多语言id
     */
    private int labelid;

    ExceptionHandleWayEnum(int type, String desc, int labelid) {
        this.type = type;
        this.desc = desc;
        this.labelid = labelid;
    }

    public int getLabelid() {
        return labelid;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans values() in order. A code outside 0–3 returns null, so callers must check the result
     * before using it.
     */
    public static ExceptionHandleWayEnum getExceptionHandleWayType(int type){
        for (ExceptionHandleWayEnum value : ExceptionHandleWayEnum.values()) {
            if(type==value.getType()){
                return value;
            }
        }
        return null;
    }
}

/*
 * Names the operations at which an add action can run, each with an integer code, a description
 * and a numeric label id.
 */
package com.zalmevel.workflow.common.constant.addaction;

/**
 * 执行时机
 *
 */
public enum ExecuteTimeEnum {
    SUBMIT(1, "提交", 63087), 
    REJECT(2, "退回",80799), 
    FORCE_BACK(3, "强制收回",58981),
    WITHDRAW(4, "撤回" ,58980),
    FORCE_OVER(5, "强制结束" ,100163),
    INTERVENE(6, "干预" ,57858),
    ;
    private int type;
    private String desc;
    private long labelId;

    ExecuteTimeEnum(int type, String desc,long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Codes run from 1 to 6. Unlike the other lookup enums here, this one has no static method
     * from code to constant.
     */
    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public long getLabelId() {
        return labelId;
    }
}

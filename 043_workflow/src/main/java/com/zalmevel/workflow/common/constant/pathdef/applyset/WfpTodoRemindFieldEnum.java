/*
 * Declares the fields shown in the overdue to-do reminder. The only one is the count of pending
 * approvals, code -1, enabled. getFields lists all constants, and getRemindFieldEnum looks one up
 * by code.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Wfp-待办超时待办提示枚举类
 */
public enum WfpTodoRemindFieldEnum {


    TODO_NUM(-1,105485,"待办审批数量",true);

    private int code;
    private int labelid;
    private String label;
    private boolean enable;

    WfpTodoRemindFieldEnum(int code, int labelid, String label, boolean enable) {
        this.code = code;
        this.labelid = labelid;
        this.label = label;
        this.enable = enable;
    }


    /**
     * Builds a new list from values() on each call, in declaration order.
     */
    public static List<WfpTodoRemindFieldEnum> getFields(){
        return Arrays.stream(WfpTodoRemindFieldEnum.values()).collect(Collectors.toList());
    }

    /**
     * Only -1 matches; any other code returns null.
     */
    public static WfpTodoRemindFieldEnum getRemindFieldEnum(int code) {
        for (WfpTodoRemindFieldEnum value : WfpTodoRemindFieldEnum.values()) {
            if(code==value.getCode()){
                return value;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public int getLabelid() {
        return labelid;
    }

    public String getLabel() {
        return label;
    }


    public boolean isEnable() {
        return enable;
    }
}

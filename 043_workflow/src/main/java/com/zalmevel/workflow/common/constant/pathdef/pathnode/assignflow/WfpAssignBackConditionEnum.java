/*
 * Gives the conditions under which an assigned flow returns to this node, each with a code, a
 * description and an int label id. getCondition turns a stored code back into a constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow;

public enum WfpAssignBackConditionEnum {
    /**
     * 回到本节点条件枚举
     */
    ALL(1, "所有目标人员完成可回到本节点", 156637),
    ASSIGN_NUM(2, "完成指定人数可回到本节点", 156638),
    ;

    private int code;
    private String desc;
    private int lableId;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getLableId() {
        return lableId;
    }

    WfpAssignBackConditionEnum(int code, String desc, int lableId) {
        this.code = code;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * Codes start at 1, so 0, a plausible default for an unset int, does not match and returns
     * null. Only 1 and 2 resolve.
     */
    public static WfpAssignBackConditionEnum getCondition(int type) {
        for (WfpAssignBackConditionEnum value : values()) {
            if(value.code==type){
                return value;
            }
        }
        return null;
    }
}

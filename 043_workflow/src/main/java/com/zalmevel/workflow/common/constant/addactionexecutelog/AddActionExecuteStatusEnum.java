/*
 * Defines the two execution outcomes, fail as 0 and success as 1, each with a label id and
 * description. getinstance maps a stored integer back to its constant.
 */
package com.zalmevel.workflow.common.constant.addactionexecutelog;

import java.util.Arrays;

/**
 * description: 执行状态
 *
 */
public enum AddActionExecuteStatusEnum {
    fail(0, 117088, "失败"),
    success(1,117087, "成功"),

    ;

    private int type;
    private long labelId;
    private String desc;

    AddActionExecuteStatusEnum(int type, long labelId, String desc) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    public int getType() {
        return type;
    }

    /**
     * Changing type on the shared constant also changes which integer getinstance maps to it.
     */
    public void setType(int type) {
        this.type = type;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Only 0 and 1 match. Any other code, such as 2 or -1, returns null.
     */
    public static AddActionExecuteStatusEnum getinstance(int type){
        return Arrays.stream(AddActionExecuteStatusEnum.values()).filter(i->i.getType() == type).findAny().orElse(null);
    }
}

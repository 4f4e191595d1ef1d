/*
 * Names the ways a table can be split into shards, each with a fixed numeric code from 0 to 3 and
 * a Chinese description.
 */
package com.zalmevel.workflow.common.constant.sharding;

public enum WorkflowShardingTableTypeEnum {
    TIME(0,"按照时间拆分"),
    HASH(1,"按照hash拆分"),
    WORKFLOW_TYPE(2,"按照类型拆分"),
    VP_USER(3,"按照用户拆分"),

    ;

    private int code;
    private String desc;

    WorkflowShardingTableTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}

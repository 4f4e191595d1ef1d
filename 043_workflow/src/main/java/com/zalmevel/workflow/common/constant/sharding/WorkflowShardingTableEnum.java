/*
 * Lists the workflow tables that are split into shards. Each entry gives a numeric code, the
 * physical table name, the column that keys its rows and the split strategy, and is only read back
 * through its getters.
 */
package com.zalmevel.workflow.common.constant.sharding;

/**
 * 流程分表相关表名
 */
public enum WorkflowShardingTableEnum {

    /**
     * All three entries split by TIME, and their codes 0 to 2 follow declaration order;
     * wfc_requestbase is keyed by requestid, while both operate tables are keyed by id.
     */
    WFC_REQUESTBASE(0, "wfc_requestbase", "requestid", WorkflowShardingTableTypeEnum.TIME),
    WFC_OPERATE(1, "wfc_operate", "id", WorkflowShardingTableTypeEnum.TIME),
    WFC_OPERATE_DONE(2, "wfc_operate_done", "id", WorkflowShardingTableTypeEnum.TIME),


    ;

    private int code;
    private String tableName;
    private String keyStr;
    private WorkflowShardingTableTypeEnum shardingTableType;

    WorkflowShardingTableEnum(int code, String tableName, String keyStr, WorkflowShardingTableTypeEnum shardingTableType) {
        this.code = code;
        this.tableName = tableName;
        this.keyStr = keyStr;
        this.shardingTableType = shardingTableType;
    }

    public int getCode() {
        return code;
    }

    public String getTableName() {
        return tableName;
    }

    public String getKeyStr() {
        return keyStr;
    }

    public WorkflowShardingTableTypeEnum getShardingTableType() {
        return shardingTableType;
    }
}

/*
 * Shared string keys for the sharding code; REQUESTID has the same text as the key column that
 * WorkflowShardingTableEnum records for wfc_requestbase.
 */
package com.zalmevel.workflow.common.constant.sharding;

/**
 * 分表常量类
 */
public class WorkflowShardingConstant {

    /**
     * 分表时间变量key
     */
    public static final String SHARDING_TABLE_TIME_VARIABLE = "SHARDING_TABLE_TIME_VARIABLE";

    public static final String REQUESTID = "requestid";

}

/*
 * Chooses how much time-sharded data is covered, either the recent n years or all data. It can
 * also resolve a string key to one of these choices, falling back to a value the caller supplies.
 */
package com.zalmevel.workflow.common.constant.sharding;

public enum WorkflowTimeShardingTableEnum{

    RECENT_YEAR("0","0", "近n年"),

    ALL("1","1", "全部数据"),
    ;


    private String key;
    private String tlVariableKey;
    private String desc;

    WorkflowTimeShardingTableEnum(String key,String tlVariableKey, String desc) {
        this.key = key;
        this.tlVariableKey = tlVariableKey;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }

    public String getTlVariableKey() {
        return tlVariableKey;
    }

    /**
     * Each constant's key is compared exactly with equals, so a null or unknown key never matches;
     * "1" gives ALL, while "2" or null returns defShardingTableTimeEnum, which may itself be null.
     */
    public static WorkflowTimeShardingTableEnum getShardingTableTimeByKey(String key, WorkflowTimeShardingTableEnum defShardingTableTimeEnum) {
        for (WorkflowTimeShardingTableEnum e : WorkflowTimeShardingTableEnum.values()) {
            if (e.getKey().equals(key)) {
                return e;
            }
        }
        return defShardingTableTimeEnum;
    }
}

/*
 * Names the log categories used when syncing overtime node data and when scanning for overtime,
 * time-limited and compensation tasks. Each category has a camel-case type key and a Chinese
 * description.
 */
package com.zalmevel.workflow.common.constant.core.global;

public enum GlobalSyncLogEnum {

    SYNC_OVERTIME_NODE("syncOvertimeNode", "同步超时节点信息相关日志"),
    SYNC_OVERTIME_NODE_END("syncOvertimeNodeEnd", "同步超时节点信息结束"),
    SYNC_OVERTIME_NODE_ERROR("syncOvertimeNodeError", "同步超时节点信息错误"),
    SCAN_ALL_OVERTIME("scanAllOvertime", "全盘扫描超时"),
    SCAN_ALL_LIMITTIME("scanAllLimitTime", "全盘扫描限时任务"),
    SCAN_TASK_KEY("scanTaskKey", "任务扫描"),
    SCAN_TASK_KEY_BY_MONITOR("scanTaskKeyByMonitor", "扫描，防止重复扫描日志记录"),
    SCAN_TASK_KEY_COMPENSATE("scanTaskKeyCompensate", "任务扫描-补偿机制扫描"),
    ;

    /**
     * The type string is the key that getType returns, so SCAN_TASK_KEY gives "scanTaskKey", while
     * desc only describes the category.
     */
    private String type;
    private String desc;

    GlobalSyncLogEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}

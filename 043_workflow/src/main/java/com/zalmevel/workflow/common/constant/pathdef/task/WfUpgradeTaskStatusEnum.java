/*
 * Lists three status codes, START, EXCEPTION and END, with ids 1 to 3 and descriptions, and maps a
 * stored id back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.task;

public enum WfUpgradeTaskStatusEnum {

    START(1,"任务开始"),
    EXCEPTION(2,"任务异常"),
    END(3,"任务结束")
    ;

    private int id;
    private String desc;

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    WfUpgradeTaskStatusEnum(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    /**
     * Does a linear search by id and returns null for any value but 1, 2 or 3, such as 0.
     */
    public static WfUpgradeTaskStatusEnum getStatus(int id) {
        for (WfUpgradeTaskStatusEnum value : values()) {
            if (value.getId() == id) {
                return value;
            }
        }
        return null;
    }
}

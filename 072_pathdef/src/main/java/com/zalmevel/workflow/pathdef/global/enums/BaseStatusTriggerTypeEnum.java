/*
 * Names the three scopes for a base_status change, each with a numeric code and a description.
 */
package com.zalmevel.workflow.pathdef.global.enums;

/**
 * 触发类型
 *
 **/
public enum BaseStatusTriggerTypeEnum {
    /**
     * 全部工作流
     */
    TRIGGER_ALL(1, "全量触发"),
    /**
     * 某个租户的工作流
     */
    TRIGGER_TENANT(2, "指定租户触发"),
    /**
     * 某个工作流
     */
    TRIGGER_WF(3, "指定工作流触发")
    ;

    private int type;
    private String desc;

    BaseStatusTriggerTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * Scans the constants for a matching code, so 2 gives TRIGGER_TENANT; an unknown code such as
     * 4 returns null, which callers must check for.
     */
    public static BaseStatusTriggerTypeEnum getType(int type) {
        for (BaseStatusTriggerTypeEnum baseStatusTriggerTypeEnum : values()) {
            if (baseStatusTriggerTypeEnum.type == type) {
                return baseStatusTriggerTypeEnum;
            }
        }
        return null;
    }

}

/*
 * Codes 0 to 5 select the time window for permission reminders, from all time through the last two
 * years. getPermissionDurationType maps a code back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 * 权限版本定时任务纯查询关联请求提醒权限时效枚举
 */
public enum PermissionDurationEnum {


    ALL(0, "全部"),
    LAST_MONTH(1, "近一个月"),
    LAST_THREE_MONTH(2, "近3个月"),
    LAST_PART_YEAR(3, "近半年"),
    LAST_YEAR(4, "近一年"),
    LAST_TWO_YEAR(5, "近两年");

    private int type;
    private String desc;

    PermissionDurationEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }


    /**
     * Codes outside 0–5 give null; for example, 6 returns null.
     */
    public static PermissionDurationEnum getPermissionDurationType(int type) {
        for (PermissionDurationEnum value : PermissionDurationEnum.values()) {
            if (value.getType() == type) {
                return value;
            }
        }
        return null;
    }
}

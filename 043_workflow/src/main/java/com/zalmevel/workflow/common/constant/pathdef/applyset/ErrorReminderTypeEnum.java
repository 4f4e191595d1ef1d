package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 * Default receiver type of flow error reminders, stored as its int type code. The codes are the
 * ones of the remind-object types (WfpErrRemindTypeEnum).
 */
public enum ErrorReminderTypeEnum {
    DEFAULT_REMINDER(0),
    SYSTEMADMIN(1),
    ROLE(2),
    HRM(3),
    DEPT(4),
    GROUP(5),
    ALL(6);

    private final int type;

    ErrorReminderTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The constant with this type code, or null for an unknown code.
     */
    public static ErrorReminderTypeEnum getErrorReminderType(int type) {
        for (ErrorReminderTypeEnum value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}

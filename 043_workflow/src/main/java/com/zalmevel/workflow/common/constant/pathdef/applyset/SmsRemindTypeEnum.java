package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 * SMS reminder types of the reminder settings, saved as the string of their type code. APPROVE is
 * "0", the key of the form's one SMS option.
 */
public enum SmsRemindTypeEnum {
    APPROVE(0);

    private final int type;

    SmsRemindTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

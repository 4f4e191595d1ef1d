package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 * Email reminder types of the reminder settings, sent and saved as the string of their type code:
 * APPROVE for an approval operation, APPROVE_DELAY for an approval that ran over its time.
 */
public enum EmailRemindTypeEnum {
    APPROVE(0),
    APPROVE_DELAY(1);

    private final int type;

    EmailRemindTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

package com.zalmevel.workflow.common.constant.addaction;

/**
 * Which kind of action an additional operation runs: a system action (read from
 * "sysCustomAction") or a custom action (read from "actionSet"). Stored as its type code; the
 * settings form offers "0" for the system action and "1" for the custom action.
 */
public enum ActionSelectEnum {
    SysAction(0),
    CustomAction(1);

    private final int type;

    ActionSelectEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The constant with this type code, or null when no constant has it.
     */
    public static ActionSelectEnum getActionSelectEnum(int type) {
        for (ActionSelectEnum value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}

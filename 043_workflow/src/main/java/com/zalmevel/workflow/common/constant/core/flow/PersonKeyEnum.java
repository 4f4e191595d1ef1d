package com.zalmevel.workflow.common.constant.core.flow;

/**
 * The people a flow center count covers: the user alone or the user's department. The keys are
 * those of the user scope options (self, dept).
 */
public enum PersonKeyEnum {
    SELF("self"),
    MY_DEPT("dept");

    private final String key;

    PersonKeyEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** The constant with this key; any other key counts as the user alone (SELF). */
    public static PersonKeyEnum getEnumByKey(String key) {
        for (PersonKeyEnum value : values()) {
            if (value.key.equals(key)) {
                return value;
            }
        }
        return SELF;
    }
}

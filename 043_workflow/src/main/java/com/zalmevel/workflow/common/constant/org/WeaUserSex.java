package com.zalmevel.workflow.common.constant.org;

/**
 * A user's sex; NO when it is not known.
 */
public enum WeaUserSex {
    MALE(0),
    FEMALE(1),
    NO(2);

    private final int type;

    WeaUserSex(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

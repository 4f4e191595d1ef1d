package com.zalmevel.workflow.common.constant.org;

/**
 * Internal employee or external user (HR type "inside" / "external").
 */
public enum WeaUserType {
    INSIDE(0),
    EXTERNAL(1);

    private final int type;

    WeaUserType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

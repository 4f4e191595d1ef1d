package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 * Where a custom level setting belongs: the application settings (shared by all workflows) or
 * one workflow's path settings.
 */
public enum CustomLevelBelongTypeEnum {
    /** 应用设置 */
    APPLY_SET(0),
    /** 路径设置 */
    PATH_SET(1);

    private final int code;

    CustomLevelBelongTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant with this code, or null for an unknown code.
     */
    public static CustomLevelBelongTypeEnum getBelongType(int code) {
        for (CustomLevelBelongTypeEnum value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}

/*
 * Lists the sources a request share permission can come from, each with a numeric id, and maps an
 * id back to its constant.
 */
package com.zalmevel.workflow.common.constant.right;

/**
 * 流程分享来源类型
 */
public enum RequestSharePermissionSourceTypeEnum {
    RESOURCE(1);
    ;

    private int typeid;

    RequestSharePermissionSourceTypeEnum(int typeid) {
        this.typeid = typeid;
    }

    public int getTypeid() {
        return typeid;
    }

    /**
     * Scans the constants for an exact id; RESOURCE is the only one, so any id other than 1 throws
     * IllegalArgumentException.
     */
    public static RequestSharePermissionSourceTypeEnum getSourceTypeById(int sourceTypeId) {
        for (RequestSharePermissionSourceTypeEnum sourceTypeEnum : RequestSharePermissionSourceTypeEnum.values()) {
            if (sourceTypeEnum.typeid == sourceTypeId) {
                return sourceTypeEnum;
            }
        }
        throw new IllegalArgumentException("UNSupportShareSourceType sourceTypeId: " + sourceTypeId);
    }
}

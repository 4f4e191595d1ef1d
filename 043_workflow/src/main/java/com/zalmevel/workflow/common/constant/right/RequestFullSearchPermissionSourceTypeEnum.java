/*
 * Source types for full-text request search permissions, with one constant, RESOURCE with type id
 * 1, and a strict lookup by id.
 */
package com.zalmevel.workflow.common.constant.right;

public enum RequestFullSearchPermissionSourceTypeEnum {
    /**
     * 员工归档
     */
    RESOURCE(1);

    /**
     * 成员类型id
     */
    private int typeid;

    RequestFullSearchPermissionSourceTypeEnum(int typeid){
        this.typeid = typeid;
    }

    public int getTypeid() {
        return typeid;
    }

    /**
     * Any id other than 1 throws IllegalArgumentException instead of returning null, so an unknown
     * source type aborts the caller.
     */
    public static RequestFullSearchPermissionSourceTypeEnum getSourceTypeById(int sourceTypeId) {
        for (RequestFullSearchPermissionSourceTypeEnum sourceTypeEnum : RequestFullSearchPermissionSourceTypeEnum.values()) {
            if (sourceTypeEnum.typeid == sourceTypeId) {
                return sourceTypeEnum;
            }
        }
        throw new IllegalArgumentException("UNSupportEsSourceType sourceTypeId: " + sourceTypeId);
    }
}

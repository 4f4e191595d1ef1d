/*
 * Target member types for request monitoring permissions, each with a type id (1, 8, 9, 10 or 31)
 * and a separate key id from 0 to 4. Lookups work by either id and throw
 * UnsupportedOperationException when no constant matches.
 */
package com.zalmevel.workflow.common.constant.right;

public enum RequestMonitorPermissionTargetTypeEnum {
    /**
     * 人员
     */
    HRM_RESOURCE(1, 0),
    /**
     * 本角色上级部门
     */
    ROLE_DEPARTMENT(8, 1),
    /**
     * 本角色上级分部
     */
    ROLE_BRAN_COMPANY(9, 2),

    /**
     * 本角色上级公司
     */
    ROLE_COMPANY(10, 3),
    /**
     * Type id 31 does not follow on from the 8 to 10 run, yet key id 4 continues 0 to 3, so
     * neither id can be computed from the other.
     */
    ADMIN_RESOURCE(31, 4),


    ;

    /**
     * 成员类型id
     */
    private int typeId;

    /**
     * 用于存入requestright表中keyid字段，用于标记成员的唯一标识
     */
    private int keyId;


    RequestMonitorPermissionTargetTypeEnum(int typeId, int keyId) {
        this.typeId = typeId;
        this.keyId = keyId;
    }


    public int getTypeId() {
        return typeId;
    }

    public int getKeyId() {
        return keyId;
    }

    /**
     * Key 2 gives ROLE_BRAN_COMPANY; any key outside 0 to 4 throws UnsupportedOperationException
     * rather than returning null.
     */
    public static RequestMonitorPermissionTargetTypeEnum getTargetTypeByKeyId(int keyId) {
        for (RequestMonitorPermissionTargetTypeEnum targetTypeEnum : RequestMonitorPermissionTargetTypeEnum.values()) {
            if (targetTypeEnum.getKeyId() == keyId) {
                return targetTypeEnum;
            }
        }
        throw new UnsupportedOperationException("不支持的目标类型");
    }

    /**
     * Type ids are sparse, so 8 gives ROLE_DEPARTMENT while 2 throws
     * UnsupportedOperationException.
     */
    public static RequestMonitorPermissionTargetTypeEnum getTargetTypeByTypeId(int typeId) {
        for (RequestMonitorPermissionTargetTypeEnum targetTypeEnum : RequestMonitorPermissionTargetTypeEnum.values()) {
            if (targetTypeEnum.getTypeId() == typeId) {
                return targetTypeEnum;
            }
        }
        throw new UnsupportedOperationException("不支持的目标类型");
    }
}

/*
 * Source member types for request monitoring permissions, defined in pairs. Each scope has a base
 * constant with a negative type id and an _ALL variant whose id appends 11, for example -1 and
 * -111, or -10 and -1011. Both members of a pair share one keyid and differ only in isAll. A
 * constant can be found by typeid alone or by keyid together with isAll, and both lookups throw
 * UnsupportedOperationException when nothing matches.
 */
package com.zalmevel.workflow.common.constant.right;

public enum RequestMonitorPermissionSourceTypeEnum {
    /**
     * 全部-公司
     */
    COMPANY(-1, 0, false),
    /**
     * Shares keyid 0 with COMPANY; only isAll differs, and getRequestMonitorSourceType uses that
     * flag to pick between the two.
     */
    COMPANY_ALL(-111, 0, true),

    /**
     * 全部-分部
     */
    BRAN_COMPANY(-2, 1, false),
    BRAN_COMPANY_ALL(-211, 1, true),

    /**
     * 全部-下级分部
     */
    SUB_BRAN_COMPANY(-3, 2, false),
    SUB_BRAN_COMPANY_ALL(-311, 2, true),

    /**
     * 全部-指定机构下的分部
     */
    APPOINT_BRAN_COMPANY(-4, 3, false),
    APPOINT_BRAN_COMPANY_ALL(-411, 3, true),

    /**
     * 全部-部门
     */
    DEPARTMENT(-5, 4, false),
    DEPARTMENT_ALL(-511, 4, true),

    /**
     * 全部-下级部门
     */
    SUB_DEPARTMENT(-6, 5, false),
    SUB_DEPARTMENT_ALL(-611, 5, true),

    /**
     * 全部-指定机构下的部门
     */
    APPOINT_DEPARTMENT(-7, 6, false),
    APPOINT_DEPARTMENT_ALL(-711, 6, true),

    /**
     * 全部-直接下属
     */
    DIRECT_REPORTS(-8, 7, false),
    DIRECT_REPORTS_ALL(-811, 7, true),

    /**
     * 全部-所有下属
     */
    ALL_REPORTS(-9, 8, false),
    ALL_REPORTS_ALL(-911, 8, true),

    /**
     * 全部-指定人员
     */
    APPOINT_HRM(-10, 9, false),
    APPOINT_HRM_ALL(-1011, 9, true),


    ;

    /**
     * 成员类型id
     */
    private int typeid;

    /**
     * 用于存入requestright表中keyid字段，用于标记成员的唯一标识
     */
    private int keyid;

    /**
     * true 包含下级
     * false 不包含下级
     */
    private boolean isAll;

    RequestMonitorPermissionSourceTypeEnum(int typeid, int keyid, boolean isAll) {
        this.typeid = typeid;
        this.keyid = keyid;
        this.isAll = isAll;
    }

    public int getTypeid() {
        return typeid;
    }

    public int getKeyid() {
        return keyid;
    }

    public boolean isAll() {
        return isAll;
    }

    /**
     * Linear scan on typeid: -211 gives BRAN_COMPANY_ALL, while a positive or unlisted id throws
     * UnsupportedOperationException instead of returning null.
     */
    public static RequestMonitorPermissionSourceTypeEnum getRequestMonitorSourceTypeBySourceType(int typeid) {
        for (RequestMonitorPermissionSourceTypeEnum sourceTypeEnum : RequestMonitorPermissionSourceTypeEnum.values()) {
            if (sourceTypeEnum.getTypeid() == typeid) {
                return sourceTypeEnum;
            }
        }
        throw new UnsupportedOperationException("不支持的流程监控sourcetype类型");
    }

    /**
     * Both keyid and isAll must match, since each keyid appears twice; keyid 4 gives DEPARTMENT
     * with isAll false and DEPARTMENT_ALL with true, and keyids outside 0 to 9 throw.
     */
    public static RequestMonitorPermissionSourceTypeEnum getRequestMonitorSourceType(int keyid, boolean isAll) {
        for (RequestMonitorPermissionSourceTypeEnum sourceTypeEnum : RequestMonitorPermissionSourceTypeEnum.values()) {
            if (sourceTypeEnum.getKeyid() == keyid
                    && sourceTypeEnum.isAll == isAll) {
                return sourceTypeEnum;
            }
        }
        throw new UnsupportedOperationException("不支持的流程监控sourcetype类型");
    }
}

/*
 * Lists the target object types a default permission can apply to, each with an int type id. The
 * ids are not contiguous, for example 2, 211 and 2002. The static list supportPermissionTargetType
 * names the types that are accepted.
 */
package com.zalmevel.workflow.common.constant.pathdef;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认权限的适用对象类型
 */
public enum WfpShareOrgRangeTargetTypeEnum {
    HRM_RESOURCE(1),    // 人员
    HRM_DEPARTMENT(2),    // 内部部门
    HRM_DEPARTMENT_AND_SUB(3),    // 内部部门和子部门
    HRM_DEPARTMENT_AND_EXTRA(2002),    // 内部人员所在部门和多部门
    HRM_DEPARTMENT_AND_SUB_AND_EXTRA(3002),    // 内部部门和子部门和多部门
    HRM_DEPARTMENT_AND_AGENT(211),    // 部门所有代理人
    HRM_SUBCOMPANY(5),    // 内部分部
    HRM_SUBCOMPANY_AND_EXTRA(501),    // 内部人员所在分部和多分部
    HRM_SUBCOMPANY_AND_SUB_AND_EXTRA(502),    // 内部分部和下级分部和多分部
    HRM_SUBCOMPONY_AND_SUB(6),    // 内部分部和下级分部
    HRM_ROLE_ALL(10),    // 所有标准角色
    HRM_ALL(11),    // 所有内部人员
    HRM_JOB_ALL(1311),    // 所有岗位
    HRM_JOB_DEPARTMENT(12),    // 指定部门岗位
    HRM_JOB_SUBCOMPANY(13),    // 指定区域岗位
    GROUP_RESOURCE_SEC_LEVEL(14),    // 集团员工
    GROUP_RESOURCE(1411),    // 所有集团用户
    EXTERNAL_HRM(110),    // 外部联系人
    ALL_EXTERNAL(1101),    // 所有外部联系人
    HRM_MANAGER(31);    // 部门负责人

    /**
     * Filled once in the static block below, which runs after all constants are built, so every
     * reference there is non-null. It is a public mutable ArrayList.
     */
    public static List<WfpShareOrgRangeTargetTypeEnum> supportPermissionTargetType;    // 支持的适用对象类型

    static {
        // At present it holds all twenty constants, but in an order that differs from the
        // declaration order. A constant added above stays unsupported until it is also added here.
        supportPermissionTargetType = new ArrayList<>();
        supportPermissionTargetType.add(HRM_RESOURCE);
        supportPermissionTargetType.add(HRM_DEPARTMENT);
        supportPermissionTargetType.add(HRM_DEPARTMENT_AND_SUB);
        supportPermissionTargetType.add(HRM_DEPARTMENT_AND_EXTRA);
        supportPermissionTargetType.add(HRM_DEPARTMENT_AND_SUB_AND_EXTRA);
        supportPermissionTargetType.add(HRM_DEPARTMENT_AND_AGENT);
        supportPermissionTargetType.add(HRM_SUBCOMPANY);
        supportPermissionTargetType.add(HRM_SUBCOMPANY_AND_EXTRA);
        supportPermissionTargetType.add(HRM_SUBCOMPANY_AND_SUB_AND_EXTRA);
        supportPermissionTargetType.add(HRM_SUBCOMPONY_AND_SUB);
        supportPermissionTargetType.add(HRM_ROLE_ALL);
        supportPermissionTargetType.add(HRM_JOB_ALL);
        supportPermissionTargetType.add(HRM_JOB_DEPARTMENT);
        supportPermissionTargetType.add(HRM_JOB_SUBCOMPANY);
        supportPermissionTargetType.add(GROUP_RESOURCE);
        supportPermissionTargetType.add(GROUP_RESOURCE_SEC_LEVEL);
        supportPermissionTargetType.add(HRM_ALL);
        supportPermissionTargetType.add(EXTERNAL_HRM);
        supportPermissionTargetType.add(ALL_EXTERNAL);
        supportPermissionTargetType.add(HRM_MANAGER);
    }

    private int typeid;

    WfpShareOrgRangeTargetTypeEnum(int typeid) {
        this.typeid = typeid;
    }

    public int getTypeid() {
        return typeid;
    }
}

/*
 * Defines the target member types for full-text search permissions, each keyed by a type id, and
 * groups them into static lists that state which targets a given feature accepts. The lists are
 * filled by the static block, which runs after the constants exist. Type ids are not contiguous (4
 * and 7 to 9 are absent), so an id cannot be used as an ordinal. getTargetTypeById resolves an id
 * or throws.
 */
package com.zalmevel.workflow.common.constant.right;

import java.util.ArrayList;
import java.util.List;

public enum RequestFullSearchPermissionTargetTypeEnum {
    /**
     * 员工归档
     */
    HRM_RESOURCE(1),
    /**
     * 本部门
     */
    HRM_DEPARTMENT(2),
    /**
     * 所有下级部门
     */
    HRM_DEPARTMENT_AND_SUB(3),
    /**
     * 本分部
     */
    HRM_SUBCOMPANY(5),
    /**
     * 分部及下级
     */
    HRM_SUBCOMPANY_AND_SUB(6),
    /**
     * 所有角色成员(岗位成员)
     */
    HRM_ROLE_ALL(10),
    /**
     * 所有员工
     */
    HRM_ALL(11),
    ;

    /**
     * 成员类型id
     */
    private int typeid;


    /**
     * Holds all seven constants, with HRM_SUBCOMPANY_AND_SUB added last rather than in declaration
     * order.
     */
    public static List<RequestFullSearchPermissionTargetTypeEnum> supportSharePermissionTargetType = new ArrayList<>();
    /**
     * Five entries, the same as the share list minus HRM_RESOURCE and HRM_SUBCOMPANY_AND_SUB.
     */
    public static List<RequestFullSearchPermissionTargetTypeEnum> supportSafeLevelTargetType = new ArrayList<>();
   // 支持的共享权限
    public static List<Integer> supportAddShareTargetType = new ArrayList<>();

    /**
     * Five constants, leaving out HRM_ALL and HRM_SUBCOMPANY_AND_SUB.
     */
    public static List<RequestFullSearchPermissionTargetTypeEnum> targetIdNotZeroType = new ArrayList<>();



    static {
        supportSharePermissionTargetType.add(HRM_RESOURCE);
        supportSharePermissionTargetType.add(HRM_DEPARTMENT);
        supportSharePermissionTargetType.add(HRM_DEPARTMENT_AND_SUB);
        supportSharePermissionTargetType.add(HRM_SUBCOMPANY);
        supportSharePermissionTargetType.add(HRM_ROLE_ALL);
        supportSharePermissionTargetType.add(HRM_ALL);
        supportSharePermissionTargetType.add(HRM_SUBCOMPANY_AND_SUB);

        supportSafeLevelTargetType.add(HRM_DEPARTMENT);
        supportSafeLevelTargetType.add(HRM_DEPARTMENT_AND_SUB);
        supportSafeLevelTargetType.add(HRM_SUBCOMPANY);
        supportSafeLevelTargetType.add(HRM_ROLE_ALL);
        supportSafeLevelTargetType.add(HRM_ALL);

        // Replaces the field with a new list before filling it; unlike the other lists it stores
        // raw type ids (1, 11, 2, 5, 10), so membership checks against it must use integers, not
        // constants.
        supportAddShareTargetType = new ArrayList<>();
        supportAddShareTargetType.add(HRM_RESOURCE.getTypeid());
        supportAddShareTargetType.add(HRM_ALL.getTypeid());
        supportAddShareTargetType.add(HRM_DEPARTMENT.getTypeid());
        supportAddShareTargetType.add(HRM_SUBCOMPANY.getTypeid());
        supportAddShareTargetType.add(HRM_ROLE_ALL.getTypeid());

        targetIdNotZeroType.add(HRM_RESOURCE);
        targetIdNotZeroType.add(HRM_DEPARTMENT);
        targetIdNotZeroType.add(HRM_DEPARTMENT_AND_SUB);
        targetIdNotZeroType.add(HRM_SUBCOMPANY);
        targetIdNotZeroType.add(HRM_ROLE_ALL);

    }

    RequestFullSearchPermissionTargetTypeEnum(int typeid){
        this.typeid = typeid;
    }

    public int getTypeid() {
        return typeid;
    }

    /**
     * Linear match on typeid: 6 gives HRM_SUBCOMPANY_AND_SUB, while an absent id such as 4 throws
     * IllegalArgumentException.
     */
    public static RequestFullSearchPermissionTargetTypeEnum getTargetTypeById(int targetTypeId) {
        for (RequestFullSearchPermissionTargetTypeEnum targetTypeEnum : RequestFullSearchPermissionTargetTypeEnum.values()) {
            if (targetTypeEnum.typeid == targetTypeId) {
                return targetTypeEnum;
            }
        }
        throw new IllegalArgumentException("UNSupportShareTargetType targetTypeId: " + targetTypeId);
    }
}

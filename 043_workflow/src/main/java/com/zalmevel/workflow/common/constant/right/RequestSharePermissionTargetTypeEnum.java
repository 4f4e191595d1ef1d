/*
 * Gives each share target kind an integer type id and sorts the kinds into four public static
 * lists that callers check to see which kinds an operation accepts. The lists are filled once in
 * the static initializer, after every constant exists. getTargetTypeById turns a stored id back
 * into a constant.
 */
package com.zalmevel.workflow.common.constant.right;

import java.util.ArrayList;
import java.util.List;

public enum RequestSharePermissionTargetTypeEnum {
    HRM_RESOURCE(1),
    HRM_DEPARTMENT(2),
    HRM_DEPARTMENT_AND_SUB(3),
    HRM_DEPARTMENT_AND_EXTRA(2002),//部门并含外部联系人
    HRM_DEPARTMENT_AND_SUB_AND_EXTRA(3002),
    HRM_DEPARTMENT_AND_AGENT(211),//被代理人所在部门
    HRM_SUBCOMPANY(5),
    HRM_SUBCOMPANY_AND_EXTRA(501),//分部并含外部联系人
    HRM_ROLE_DEPARTMENT(8),
    HRM_ROLE_SUBCOMPONY(9),
    HRM_ROLE_ALL(10),
    HRM_ALL(11),//所有用户
    HRM_JOB_ALL(1311),//所有岗位
    HRM_JOB_ALL_AND_EXTRA(13111),//所有岗位含外部联系人
    HRM_JOB_DEPARTMENT(12),//按部门岗位
    HRM_JOB_SUBCOMPANY(13),//按分部岗位
    GROUP_RESOURCE(14),//群组
    GROUP(1411),//群组
    /**
     * Shares id 1 with HRM_RESOURCE, which is declared first, so getTargetTypeById(1) returns
     * HRM_RESOURCE and never this constant.
     */
    EXTERNAL_HRM(1),//外部联系人
    /**
     * Id -1 is in none of the four lists below, so every membership check against those lists
     * returns false for it.
     */
    ET_NULL_TYPE(-1),
    HRM_SUBCOMPANY_AND_SUB(6)
    ;

    /**
     * Integer code of the constant; getTargetTypeById compares it with == and
     * supportAddShareTargetType stores copies of it.
     */
    private int typeid;

    /**
     * These lists are public, static, non-final mutable ArrayLists, so a caller that adds, removes
     * or reassigns one changes the answer for every other caller in the JVM.
     */
    public static List<RequestSharePermissionTargetTypeEnum> supportSharePermissionTargetType = new ArrayList<>();;
    public static List<RequestSharePermissionTargetTypeEnum> supportSafeLevelTargetType= new ArrayList<>();;
    /**
     * Unlike the other three lists, this one holds raw Integer ids rather than constants, so it is
     * checked with an int such as 1, not with HRM_RESOURCE. An id of 1 stands for both
     * HRM_RESOURCE and EXTERNAL_HRM here.
     */
    public static List<Integer> supportAddShareTargetType = new ArrayList<>();;
    public static List<RequestSharePermissionTargetTypeEnum> targetIdNotZeroType= new ArrayList<>();;

    static {
        // The static block runs after all enum constants are built, so referring to them and
        // calling getTypeid here is valid. List order follows the add calls, not declaration order
        // (HRM_ALL comes after GROUP_RESOURCE). This first list holds every constant except
        // ET_NULL_TYPE.
        supportSharePermissionTargetType.add(HRM_RESOURCE);
        supportSharePermissionTargetType.add(HRM_DEPARTMENT);
        supportSharePermissionTargetType.add(HRM_DEPARTMENT_AND_SUB);
        supportSharePermissionTargetType.add(HRM_DEPARTMENT_AND_EXTRA);
        supportSharePermissionTargetType.add(HRM_DEPARTMENT_AND_SUB_AND_EXTRA);
        supportSharePermissionTargetType.add(HRM_DEPARTMENT_AND_AGENT);
        supportSharePermissionTargetType.add(HRM_SUBCOMPANY);
        supportSharePermissionTargetType.add(HRM_SUBCOMPANY_AND_EXTRA);
        supportSharePermissionTargetType.add(HRM_ROLE_DEPARTMENT);
        supportSharePermissionTargetType.add(HRM_ROLE_SUBCOMPONY);
        supportSharePermissionTargetType.add(HRM_ROLE_ALL);
        supportSharePermissionTargetType.add(HRM_JOB_ALL);
        supportSharePermissionTargetType.add(HRM_JOB_ALL_AND_EXTRA);
        supportSharePermissionTargetType.add(HRM_JOB_DEPARTMENT);
        supportSharePermissionTargetType.add(HRM_JOB_SUBCOMPANY);
        supportSharePermissionTargetType.add(GROUP_RESOURCE);
        supportSharePermissionTargetType.add(HRM_ALL);
        supportSharePermissionTargetType.add(EXTERNAL_HRM);
        supportSharePermissionTargetType.add(HRM_SUBCOMPANY_AND_SUB);
        supportSharePermissionTargetType.add(GROUP);


        supportSafeLevelTargetType.add(HRM_DEPARTMENT);
        supportSafeLevelTargetType.add(HRM_DEPARTMENT_AND_SUB);
        supportSafeLevelTargetType.add(HRM_DEPARTMENT_AND_EXTRA);
        supportSafeLevelTargetType.add(HRM_DEPARTMENT_AND_SUB_AND_EXTRA);
        supportSafeLevelTargetType.add(HRM_DEPARTMENT_AND_AGENT);
        supportSafeLevelTargetType.add(HRM_SUBCOMPANY);
        supportSafeLevelTargetType.add(HRM_ROLE_DEPARTMENT);
        supportSafeLevelTargetType.add(HRM_ROLE_SUBCOMPONY);
        supportSafeLevelTargetType.add(HRM_ROLE_ALL);
        supportSafeLevelTargetType.add(HRM_ALL);

        supportAddShareTargetType.add(HRM_RESOURCE.getTypeid());
        supportAddShareTargetType.add(HRM_ALL.getTypeid());
        supportAddShareTargetType.add(HRM_DEPARTMENT.getTypeid());
        supportAddShareTargetType.add(HRM_SUBCOMPANY.getTypeid());
        supportAddShareTargetType.add(HRM_ROLE_ALL.getTypeid());
        supportAddShareTargetType.add(GROUP_RESOURCE.getTypeid());
        supportAddShareTargetType.add(HRM_JOB_ALL.getTypeid());

        // Leaves out HRM_ALL, GROUP, HRM_JOB_ALL_AND_EXTRA, HRM_SUBCOMPANY_AND_EXTRA,
        // HRM_SUBCOMPANY_AND_SUB and ET_NULL_TYPE, so a check against this list returns false for
        // those six.
        targetIdNotZeroType.add(HRM_RESOURCE);
        targetIdNotZeroType.add(HRM_DEPARTMENT);
        targetIdNotZeroType.add(HRM_DEPARTMENT_AND_SUB);
        targetIdNotZeroType.add(HRM_DEPARTMENT_AND_EXTRA);
        targetIdNotZeroType.add(HRM_DEPARTMENT_AND_SUB_AND_EXTRA);
        targetIdNotZeroType.add(HRM_DEPARTMENT_AND_AGENT);
        targetIdNotZeroType.add(HRM_SUBCOMPANY);
        targetIdNotZeroType.add(HRM_ROLE_DEPARTMENT);
        targetIdNotZeroType.add(HRM_ROLE_SUBCOMPONY);
        targetIdNotZeroType.add(HRM_ROLE_ALL);
        targetIdNotZeroType.add(HRM_JOB_ALL);
        targetIdNotZeroType.add(HRM_JOB_DEPARTMENT);
        targetIdNotZeroType.add(HRM_JOB_SUBCOMPANY);
        targetIdNotZeroType.add(GROUP_RESOURCE);
        targetIdNotZeroType.add(EXTERNAL_HRM);
    }

    RequestSharePermissionTargetTypeEnum(int typeid) {
        this.typeid = typeid;
    }

    public int getTypeid() {
        return this.typeid;
    }

    /**
     * Scans linearly in declaration order and returns the first constant whose typeid equals the
     * argument, so for a duplicated id the earlier constant wins.
     */
    public static RequestSharePermissionTargetTypeEnum getTargetTypeById(int targetTypeId) {
        for (RequestSharePermissionTargetTypeEnum targetTypeEnum : RequestSharePermissionTargetTypeEnum.values()) {
            if (targetTypeEnum.typeid == targetTypeId) {
                return targetTypeEnum;
            }
        }
        // Unknown ids such as 4 or 7 raise IllegalArgumentException instead of returning null, so
        // an unexpected id read from data ends the caller with an exception unless it is caught.
        throw new IllegalArgumentException("UNSupportShareTargetType targetTypeId: " + targetTypeId);
    }

}

/*
 * Lists the options for limiting which personnel a setting covers, giving each a numeric code, a
 * string that repeats the constant's name, and a Chinese label. It also turns a stored code back
 * into its constant. Codes run from 0 to 29 with no gaps or repeats, so a lookup by code finds at
 * most one constant.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum PersonnelLimitEnum {
    CURRENT_DEPARTMENT(0, "CURRENT_DEPARTMENT", "同部门"),
    DIRECT_SUP_DEPARTMENT(1, "DIRECT_SUP_DEPARTMENT", "直接上级部门"),
    ALL_SUP_DEPARTMENT(2, "ALL_SUP_DEPARTMENT", "所有上级部门"),
    SUB_DEPARTMENT(3, "SUB_DEPARTMENT", "下级部门"),
    ALL_SUB_DEPARTMENT(4, "ALL_SUB_DEPARTMENT", "所有下级部门"),
    CURRENT_BRANCH(5, "CURRENT_BRANCH", "本分部"),
    DIRECT_SUP_BRANCH(6, "DIRECT_SUP_BRANCH", "直接上级分部"),
    ALL_SUP_BRANCH(7, "ALL_SUP_BRANCH", "所有上级分部"),
    SUB_BRANCH(8, "SUB_BRANCH", "下级分部"),
    ALL_SUB_BRANCH(9, "ALL_SUB_BRANCH", "所有下级分部"),
    SPECIFIED_DEPARTMENT(10, "SPECIFIED_DEPARTMENT", "指定部门"),
    SPECIFIED_BRANCH(11, "SPECIFIED_BRANCH", "指定分部"),
    SPECIFIED_PERSON(12, "SPECIFIED_PERSON", "指定人员"),
    SPECIFIED_ROLE(13, "SPECIFIED_ROLE", "指定角色"),
    SPECIFIED_POSITION(14, "SPECIFIED_POSITION", "指定岗位"),
    ALL_PERSON(15, "ALL_PERSON", ""),
    FLOW_OPERATOR(16, "FLOW_OPERATOR", "流程操作者"),
    FLOW_CREATOR(17, "FLOW_CREATOR", "流程创建人"),
    ASSIGN_DEPT_UPPER_DEPT(18, "ASSIGN_DEPT_UPPER_DEPT", "指定部门的直接上级部门"),
    ASSIGN_DEPT_ALL_UPPER_DEPT(19, "ASSIGN_DEPT_ALL_UPPER_DEPT", "指定部门的所有上级部门"),
    ASSIGN_DEPT_SUB_DEPT(20, "ASSIGN_DEPT_SUB_DEPT", "指定部门的直接下级部门"),
    ASSIGN_DEPT_ALL_SUB_DEPT(21, "ASSIGN_DEPT_ALL_SUB_DEPT", "指定部门的所有下级部门"),
    ASSIGN_BRANCH_DEPT_UPPER(22, "ASSIGN_BRANCH_DEPT_UPPER", "指定分部的直接上级分部"),
    ASSIGN_BRANCH_DEPT_ALL_UPPER(23, "ASSIGN_BRANCH_DEPT_ALL_UPPER", "指定分部的所有上级分部"),
    ASSIGN_BRANCH_DEPT_SUB(24, "ASSIGN_BRANCH_DEPT_SUB", "指定分部的直接下级分部"),
    ASSIGN_BRANCH_DEPT_ALL_SUB(25, "ASSIGN_BRANCH_DEPT_ALL_SUB", "指定分部的所有下级分部"),
    SAME_LEVEL_DEPT(26, "SAME_LEVEL_DEPT", "所在部门及同级部门"),
    SAME_LEVEL_DEPT_ALL_SUB(27, "SAME_LEVEL_DEPT_ALL_SUB", "所在部门及同级部门（含所有下级部门）"),
    BRANCH_DEPT_SAME_LEVEL(28, "BRANCH_DEPT_SAME_LEVEL", "本分部及同级分部"),
    BRANCH_DEPT_SAME_LEVEL_ALL_SUB(29, "BRANCH_DEPT_SAME_LEVEL_ALL_SUB", "本分部及同级分部（含所有下级）");

    int code;
    String desc;
    String value;

    /**
     * The second argument becomes value and the third becomes desc, which is the reverse of the
     * field declaration order. Each value string equals its constant's own name.
     */
    PersonnelLimitEnum(int code, String value, String desc) {
        this.code = code;
        this.value = value;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * Setters change the single shared constant. A new code is then seen by every caller and by
     * getPersonnelLimitEnum from that point on.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    /**
     * Scans all constants in declaration order and returns the one whose code matches. For
     * example, 12 gives SPECIFIED_PERSON, while any code outside 0 to 29, such as 30 or -1, gives
     * null, so callers must check the result.
     */
    public static PersonnelLimitEnum getPersonnelLimitEnum(int code) {
        PersonnelLimitEnum[] values = values();
        for (PersonnelLimitEnum limitEnum : values) {
            if (limitEnum.getCode() == code) {
                return limitEnum;
            }
        }
        return null;
    }
}

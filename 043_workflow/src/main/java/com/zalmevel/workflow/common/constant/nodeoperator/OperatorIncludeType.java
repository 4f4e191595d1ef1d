/*
 * Defines the operator include levels, each pairing an integer code with a Chinese description and
 * a label id, and getOperatorIncludeType turns a code back into its constant. The codes cover 1 to
 * 68 with each used exactly once, but they are not in declaration order, so neither ordinal() nor
 * position in values() matches a code. Several constants repeat a description and label id under
 * different codes, so only the code identifies a constant.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 操作者包含级别枚举
 */
public enum OperatorIncludeType {
    SELF_DEPARTMENT(1, "本部门", 65216),

    SELF_SUB_DEPARTMENT(2, "本部门及下级部门", 65217),

    SELF_UP_DEPARTMENT(3, "本部门及上级部门", 65218),

    SELF_SUBCOMPANY(4, "本分部", 65219),

    SELF_SUB_SUBCOMPANY(5, "本分部及下级分部", 65220),

    SELF_UP_SUBCOMPANY(6, "本分部及上级分部", 65221),

    /**
     * Code 51 sits between 6 and 7; a new constant can go anywhere as long as its code is unused,
     * because lookup goes by code and not by position.
     */
    ALL_ROLE_OPERATOR(51, "所有级别", 114881),

    HEADQUARTERS(7, "总部", 65222),

    SUBCOMPANY(8, "分部", 58721),

    DEPARTMENT(9, "部门", 58719),

    UP_SUBCOMPANY(10, "上级分部", 58758),

    OUT_USER(11, "包含外部联系人", 65224),

    OPERATOR(12, "本人", 65225),

    OPERATOR_MANAGER(13, "上级", 65226),

    OPERATOR_ALL_MANAGER(14, "所有上级", 64703),

    OPERATOR_OTHER_MANAGER(15, "其他上级", 65227),

    OPERATOR_SUB(16, "直接下属", 57687),

    /**
     * Has the same description and label id as SELF_SUBCOMPANY but code 17 instead of 4, so two
     * distinct constants render the same text.
     */
    OPERATOR_SELF_SUBCOMPANY(17, "本分部", 65219),

    OPERATOR_SELF_DEPARTMENT(18, "本部门", 65216),

    OPERATOR_MANAGER_DEPARTMENT(19, "上级部门", 65228),

    OPERATOR_SELF_JOB(20, "本岗位", 65229),

    NODE_OPERATOR_CHOSE_NODE(21, "指定节点", 56326),

    NODE_OPERATOR_CURRENT_NODE(22, "[当前节点]", 65230),

    NODE_OPERATOR_PRE_NODE_OPERATOR(23, "[上一节点]", 65231),

    CUSTOM(24, "客户经理", 65232),

    CUSTOM_MANAGER(25, "客户经理直接上级", 65233),

    CUSTOM_SUBCOMPANY(26, "客户经理所属分部", 65234),

    CUSTOM_DEPARTMENT(27, "客户经理所属部门", 65235),

    CUSTOM_CONTACT(28, "客户联系人经理", 65237),

    PROJECT(29, "项目负责人", 65239),

    PROJECT_MANAGER(30, "项目负责人直接上级", 65240),

    PROJECT_SUBCOMPANY(31, "项目负责人所属分部", 65242),

    PROJECT_DEPARTMENT(32, "项目负责人所属部门", 65243),

    PROJECT_JOINER(33, "项目参与人", 65244),

    PROJECT_ALL_PERSON(34, "项目所有相关人员", 65245),

    PROJECT_ROLE(68, "项目角色", 191413),

    DOC_OWNER(35, "负责人", 136340),

    DOC_OWNER_MANAGER(36, "负责人直接上级", 136341),

    DOC_OWNER_SUBCOMPANY(37, "负责人分部", 136342),

    DOC_OWNER_DEPARTMENT(38, "负责人部门", 136343),

    DOC_CREATOR(52, "创建人", 56187),

    DOC_CREATOR_MANAGER(53, "创建人直接上级", 136475),

    DOC_CREATOR_SUBCOMPANY(54, "创建人分部", 83512),

    DOC_CREATOR_DEPARTMENT(55, "创建人部门", 83514),

    ROLE_ALL(39, "全部", 213),

    ROLE_SUBCOMPANY(40, "操作人本分部", 65250),

    ROLE_UP_SUBCOMPANY(41, "操作人上级分部", 65251),

    ROLE_DEPARTMENT(42, "操作人本部门", 65252),

    UNIT_OWNER(43, "本单位", 65253),

    ASSERTS_SYSTEM(60, "管理员", 65254),

    ASSERTS_SUBCOMPANY(61, "管理员所属分部", 65255),

    ASSERTS_DEPARTMENT(62, "管理员所属部门", 65256),

    /**
     * Label id 65225 is shared with OPERATOR, TASK_SELF and MEETING_SELF, so a label id cannot be
     * mapped back to a single constant.
     */
    EBUILDER_SELF(44, "本人", 65225),

    EBUILDER_DEPARTMENT(45, "所属部门", 152024),

    EBUILDER_SUBCOMPANY(46, "所属分部", 152023),

    FIELD_OPERATOR_MANAGER(47, "直接上级", 33775),

    PROCESS_ONE_BY_ONE(48, "依次逐个处理", 58919),

    SELF_DEPARTMENT_ONE_BY_ONE(49, "本部门（逐级向上）", 114893),

    SELF_SUBCOMPANY_ONE_BY_ONE(50, "本分部（逐级向上）", 114894),

    SELF_SUB_DEPARTMENT_ONE_BY_ONE(67, "本部门及下级部门（逐级向上）", 230493),

    TASK_SELF(56, "本人", 65225),

    TASK_MANAGER(57, "直接上级", 33775),

    TASK_DEPARTMENT(58, "所属部门", 152024),

    TASK_SUBCOMPANY(59, "所属分部", 152023),

    MEETING_SELF(63, "本人", 65225),

    MEETING_MANAGER(64, "直接上级", 33775),

    MEETING_DEPARTMENT(65, "所属部门", 152024),

    MEETING_SUBCOMPANY(66, "所属分部", 152023);


    /**
     * getOperatorIncludeType matches against this code, so it must stay unique across all
     * constants; otherwise only the first one declared would ever be returned.
     */
    private int includeType;

    private String desc;

    private int labelId;

    public int getIncludeType() {
        return this.includeType;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getLabelId() {
        return this.labelId;
    }

    OperatorIncludeType(int includeType, String desc, int labelId) {
        this.includeType = includeType;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Scans values() in declaration order and returns the constant whose code equals type. For
     * example, 17 gives OPERATOR_SELF_SUBCOMPANY, while an unknown code such as 0 or 69 gives
     * null, so callers must check the result before using it.
     */
    public static OperatorIncludeType getOperatorIncludeType(int type) {
        for (OperatorIncludeType itemType : OperatorIncludeType.values()) {
            if (itemType.getIncludeType() == type) {
                return itemType;
            }
        }
        return null;
    }
}

/*
 * Defines operator object levels as constants that carry an integer type, a Chinese description
 * and a label id, and getOperatorObjLevelType maps a type back to its constant. Type codes cover 1
 * to 31 once each, though 24 to 26 are declared before 17, so declaration order does not follow
 * the codes.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 操作者对象级别
 */
public enum OperatorObjLevelType {
    /**
     * 对象级别枚举
     */
    HEADQUARTERS(1, "全部机构", 97458),

    SELECT_DEPARTMENT(2, "指定部门", 65259),

    SELECT_SUBCOMPANY(3, "指定分部", 65260),

    CREATOR_DEPARTMENT(4, "发起人同部门", 65283),

    CREATOR_SUBCOMPANY(5, "发起人同分部", 65284),

    FIELD(6, "表单字段", 57960),

    /**
     * Code 7 here differs from SELF_DEPARTMENT's code 1 in OperatorIncludeType, so a code from one
     * enum must not be looked up in the other.
     */
    SELF_DEPARTMENT(7, "本部门", 65216),

    SELF_SUB_DEPARTMENT(8, "本部门及下级部门", 65217),

    SELF_UP_DEPARTMENT(9, "本部门及上级部门", 65218),

    SELF_SUBCOMPANY(10, "本分部", 65219),

    SELF_SUB_SUBCOMPANY(11, "本分部及下级分部", 65220),

    SELF_UP_SUBCOMPANY(12, "本分部及上级分部", 65221),

    NODE_SELF(13, "本人", 65225),

    NODE_MANAGER(14, "直接上级", 33775),

    NODE_OTHER_MANAGER(15, "其他上级", 65227),

    NODE_ALL_MANAGER(16, "所有上级", 64703),

    NODE_ASSISTANT(24, "助理", 175389),

    NODE_DEPT_COOPERATOR(25, "所属部门-协办人", 175390),

    NODE_SUB_COOPERATOR(26, "所属分部-协办人", 175391),

    TASK_CREATOR(17, "创建人", 56187),

    TASK_OWNER(18, "负责人", 136340),

    TASK_SHAREDER(19, "共享人", 145938),

    TASK_ROLE(20, "自定义角色", 151866),

    MEETING_CREATOR(21, "创建人", 56187),

    MEETING_CONVENER(22, "召集人", 152918),

    MEETING_CONTACT(23, "联系人", 152919),

    UNIT_RECEIVE_OWNER(27, "收文员", 228746),

    UNIT_SEND_OWNER(28, "发文员", 228747),

    UNIT_RECEIVEANDSEND_OWNER(29, "收(发)文员", 228748),

    /**
     * Shares its description and label id with NODE_SELF, so only the type code tells the two
     * apart.
     */
    PROJECT_SELF(30, "本人", 65225),

    PROJECT_MANAGER(31, "直接上级", 33775);


    private int type;

    private String desc;

    private int labelId;

    public int getType() {
        return this.type;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getLabelId() {
        return this.labelId;
    }

    OperatorObjLevelType(int type, String desc, int labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Linear scan by type; a code outside 1 to 31 returns null.
     */
    public static OperatorObjLevelType getOperatorObjLevelType(int type) {
        for (OperatorObjLevelType itemType : OperatorObjLevelType.values()) {
            if (itemType.getType() == type) {
                return itemType;
            }
        }
        return null;
    }


}

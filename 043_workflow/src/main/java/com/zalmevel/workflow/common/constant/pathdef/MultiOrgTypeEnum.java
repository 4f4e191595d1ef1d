/*
 * Numbers the kinds of organisation unit a selection can contain, from a single person to
 * everyone, each with a short string token; getType(int) recovers a constant from its stored
 * number.
 */
package com.zalmevel.workflow.common.constant.pathdef;

public enum MultiOrgTypeEnum {

    /**
     * 表示人员的type
     */
    PERSON(0,"user"),

    /**
     * 表示部门的type
     */
    DEPARTMENT(1,"dept"),

    /**
     * 表示分部的type
     */
    SUBCOMPANY(2,"subcompany"),

    /**
     * 表示公共组的type
     */
    COMMON_GROUP(3,"group"),

    /**
     * 表示角色的type
     */
    ROLE(4,"role"),

    /**
     * 表示岗位的type
     */
    JOB(5,"position"),

    /**
     * 表示所有人i的type
     */
    ALL(6,"all"),

    /**
     * 表示外部组织的type
     */
    EXTERNAL(7,"external"),

    /**
     * 表示指定域的对应层级上级的type
     */
    MANAGER(8,"employeeManager");


    MultiOrgTypeEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }

    private int type;
    /**
     * Token returned by getName, such as "user" for PERSON; it differs from the enum's built-in
     * name(), which gives "PERSON".
     */
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null for any number outside 0 to 8.
     */
    public static MultiOrgTypeEnum getType(int type) {
        for (MultiOrgTypeEnum item : values()) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }
}

/*
 * Role level scopes with ids 0 to 4, each with a description and a label id. Levels 3 and 4 reuse
 * the text and label id of levels 1 and 2, so the displayed label alone cannot tell a level from
 * its _AND_SUB variant.
 */
package com.zalmevel.workflow.common.constant.right;

public enum RequestListRoleLevelEnum {
    /**
     * 总部
     */
    HEADQUARTERS(0, "总部", 65222),
    /**
     * 分部
     */
    SUBCOMPANY(1, "分部", 58721),
    /**
     * 部门
     */
    DEPARTMENT(2, "部门", 58719),

    /**
     * 分部
     */
    SUBCOMPANY_AND_SUB(3, "分部", 58721),
    /**
     * 部门
     */
    DEPARTMENT_AND_SUB(4, "部门", 58719);

    private int levelid;

    private String desc;

    private int labelId;

    RequestListRoleLevelEnum(int levelid, String desc, int labelId){
        this.levelid = levelid;
        this.desc = desc;
        this.labelId = labelId;
    }

    public int getLevelid() {
        return levelid;
    }

    /**
     * Constants are shared instances, so changing levelid changes what getRoleLevelById matches
     * for every caller.
     */
    public void setLevelid(int levelid) {
        this.levelid = levelid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    /**
     * Matches on levelid only, so 3 gives SUBCOMPANY_AND_SUB even though its label equals
     * SUBCOMPANY's; ids outside 0 to 4 throw IllegalArgumentException.
     */
    public static RequestListRoleLevelEnum getRoleLevelById(int roleLevelId) {
        for (RequestListRoleLevelEnum targetRoleLevelEnum : RequestListRoleLevelEnum.values()) {
            if (targetRoleLevelEnum.levelid == roleLevelId) {
                return targetRoleLevelEnum;
            }
        }
        throw new IllegalArgumentException("UNSupport roleLevelId: " + roleLevelId);
    }

}

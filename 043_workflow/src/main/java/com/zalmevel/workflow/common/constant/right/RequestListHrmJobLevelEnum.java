/*
 * Maps three levels, ids 0 to 2, to a description, a label id and the matching
 * RequestSharePermissionTargetTypeEnum, with strict lookups in both directions. Every constant is
 * built by the four-argument constructor, so all three have hrmJobType set. Enum constants are
 * single shared instances, so any setter call changes that constant for every user in the same
 * class loader and affects what both lookups match.
 */
package com.zalmevel.workflow.common.constant.right;

public enum RequestListHrmJobLevelEnum {
    /**
     * 总部
     */
    HEADQUARTERS(0, "全部机构", 97458, RequestSharePermissionTargetTypeEnum.HRM_JOB_ALL),
    /**
     * 分部
     */
    SUBCOMPANY(1, "指定分部", 65260, RequestSharePermissionTargetTypeEnum.HRM_JOB_SUBCOMPANY),
    /**
     * 部门
     */
    DEPARTMENT(2, "指定部门", 65259, RequestSharePermissionTargetTypeEnum.HRM_JOB_DEPARTMENT);

    private int levelid;

    private String desc;

    private int labelId;

    /**
     * One-to-one with the levels: HRM_JOB_ALL, HRM_JOB_SUBCOMPANY and HRM_JOB_DEPARTMENT, which
     * lets getHrmJobLevelByType reverse the mapping.
     */
    private RequestSharePermissionTargetTypeEnum hrmJobType;

    public RequestSharePermissionTargetTypeEnum getHrmJobType() {
        return hrmJobType;
    }

    /**
     * Changing this alters which constant getHrmJobLevelByType finds for a type, for every caller.
     */
    public void setHrmJobType(RequestSharePermissionTargetTypeEnum hrmJobType) {
        this.hrmJobType = hrmJobType;
    }

    RequestListHrmJobLevelEnum() {
    }

    RequestListHrmJobLevelEnum(int levelid, String desc, int labelId) {
        this.levelid = levelid;
        this.desc = desc;
        this.labelId = labelId;
    }

    RequestListHrmJobLevelEnum(int levelid, String desc, int labelId, RequestSharePermissionTargetTypeEnum hrmJobType) {
        this.levelid = levelid;
        this.desc = desc;
        this.labelId = labelId;
        this.hrmJobType = hrmJobType;
    }

    public int getLevelid() {
        return levelid;
    }

    /**
     * Changing levelid alters what getHrmJobLevelById matches for every caller of this constant.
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
     * Scans values() for a matching levelid; 1 gives SUBCOMPANY, and any id outside 0 to 2 throws
     * IllegalArgumentException.
     */
    public static RequestListHrmJobLevelEnum getHrmJobLevelById(int hrmJobLevelId) {
        for (RequestListHrmJobLevelEnum targetHrmJobLevelEnum : RequestListHrmJobLevelEnum.values()) {
            if (targetHrmJobLevelEnum.levelid == hrmJobLevelId) {
                return targetHrmJobLevelEnum;
            }
        }
        throw new IllegalArgumentException("UNSupport HrmJobLevelId: " + hrmJobLevelId);
    }

    /**
     * Comparison with == is enough for enum constants; HRM_JOB_DEPARTMENT gives DEPARTMENT, and
     * null or an unmapped type throws IllegalArgumentException.
     */
    public static RequestListHrmJobLevelEnum getHrmJobLevelByType(RequestSharePermissionTargetTypeEnum hrmJobType) {
        for (RequestListHrmJobLevelEnum targetHrmJobLevelEnum : RequestListHrmJobLevelEnum.values()) {
            if (targetHrmJobLevelEnum.hrmJobType == hrmJobType) {
                return targetHrmJobLevelEnum;
            }
        }
        throw new IllegalArgumentException("UNSupport hrmJobType: " + hrmJobType);
    }

}

/*
 * Tells two sub-company scopes apart: shared by all, or assigned. Each carries an id, a label id
 * and a description, and getType turns a stored id back into a constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.type;

public enum WfpSubCompanyTypeEnum {
    ALL_COMPANY(0,280784,"所有机构公用"),
    ASSIGN_COMPANY(1,280785,"指定机构")
    ;
    private int id;
    private int labelId;
    private String desc;

    WfpSubCompanyTypeEnum(int id, int labelId, String desc) {
        this.id = id;
        this.labelId = labelId;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Matches on id only, never on labelId: 0 gives ALL_COMPANY, 1 gives ASSIGN_COMPANY and
     * anything else gives null.
     */
    public static WfpSubCompanyTypeEnum getType(int id) {
        for (WfpSubCompanyTypeEnum item : WfpSubCompanyTypeEnum.values()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }
}

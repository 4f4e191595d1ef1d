/*
 * Tells whether an exit (link) belongs to a workflow (id 0) or to a public flow segment (id 1);
 * both carry label id -1.
 */
package com.zalmevel.workflow.pathdef.pathnode.constant.publicflow;

/**
 *@className: WfpLinkPublicAttrEnum
 *@description  出口公用属性枚举
 **/
public enum WfpLinkPublicAttrEnum {


    WORKFLOW_LINK(0,"工作流中的出口",-1),
    SEGMENT_LINK(1,"公用流转片段中的出口",-1);
    private int id;
    private String desc;

    private int lableId;

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public int getLableId() {
        return lableId;
    }

    WfpLinkPublicAttrEnum(int id, String desc, int lableId) {
        this.id = id;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * Looks the constant up by id and returns null for any id other than 0 or 1.
     */
    public static WfpLinkPublicAttrEnum getRange(int id) {
        for (WfpLinkPublicAttrEnum range : WfpLinkPublicAttrEnum.values()) {
            if (id == range.getId()) {
                return range;
            }
        }
        return null;
    }
}

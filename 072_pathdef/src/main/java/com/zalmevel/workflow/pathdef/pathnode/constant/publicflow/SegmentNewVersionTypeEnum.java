/*
 * Lists the two ways of saving a flow segment: new version (id 0) and save as (id 1), each with a
 * description and label id -1.
 */
package com.zalmevel.workflow.pathdef.pathnode.constant.publicflow;

/**
 *@className: SegmentNewVersionTypeEnum
 *@description  流转片段存新版/另存为枚举
 **/
public enum SegmentNewVersionTypeEnum {


    NEW_VERSION(0,"存为新版",-1),
    SAVE_AS(1,"另存为",-1) ;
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

    SegmentNewVersionTypeEnum(int id, String desc, int lableId) {
        this.id = id;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * Scans both constants; any id other than 0 or 1 returns null, so callers must check the
     * result.
     */
    public static SegmentNewVersionTypeEnum getType(int id) {
        for (SegmentNewVersionTypeEnum type : SegmentNewVersionTypeEnum.values()) {
            if (id == type.getId()) {
                return type;
            }
        }
        return null;
    }

}

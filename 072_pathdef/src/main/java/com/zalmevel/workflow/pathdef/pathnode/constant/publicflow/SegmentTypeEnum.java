/*
 * Lists the two segment kinds: a public flow segment (id 1) and a responsibility table (id 2),
 * each with label id -1.
 */
package com.zalmevel.workflow.pathdef.pathnode.constant.publicflow;

/**
 *@className: SegmentTypeEnum
 *@description  流转片段类型枚举
 **/
public enum SegmentTypeEnum {


    SEGMENT(1,"公用流转片段",-1),
    AUTH_RESP(2,"权责表",-1) ;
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

    SegmentTypeEnum(int id, String desc, int lableId) {
        this.id = id;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * Linear search by numeric id; any value other than 1 or 2, including 0, returns null.
     */
    public static SegmentTypeEnum getType(int type) {
        for (SegmentTypeEnum nodeType : SegmentTypeEnum.values()) {
            if (nodeType.getId() == type) {
                return nodeType;
            }
        }
        return null;
    }

}

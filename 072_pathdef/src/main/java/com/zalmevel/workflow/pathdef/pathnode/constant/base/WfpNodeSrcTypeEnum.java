/*
 * Lists where a path node can come from, each with a numeric type code, a description and a label
 * id, and maps a stored code back to its constant.
 */
package com.zalmevel.workflow.pathdef.pathnode.constant.base;

public enum WfpNodeSrcTypeEnum {
    PAGE_CREATE_WF(1,"工作流引导式手动创建", 272583);

    private int type;

    private String desc;

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public int getLableId() {
        return lableId;
    }

    private int lableId;

    WfpNodeSrcTypeEnum(int type, String desc, int lableId) {
        this.type = type;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * Scans values() in order and returns the first constant whose code matches; an unknown code
     * gives null, so check the result before using it.
     */
    public static WfpNodeSrcTypeEnum getType(int type) {
        for (WfpNodeSrcTypeEnum item : WfpNodeSrcTypeEnum.values()) {
            if (item.getType() == type){
                return item;
            }
        }
        return null;
    }
}

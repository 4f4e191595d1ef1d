/*
 * Names the two kinds of public flow object, public node (1) and public flow segment (2), each
 * with a description and label id -1.
 */
package com.zalmevel.workflow.pathdef.pathnode.constant.publicflow;

public enum WfpPublicFlowTypeEnum {


    PUBLIC_NODE(1,"公用节点",-1),
    PUBLIC_SEGMENT(2,"公用流转片段",-1);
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

    WfpPublicFlowTypeEnum(int id, String desc, int lableId) {
        this.id = id;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * Returns the constant whose id equals the argument, or null for any other value such as 0.
     */
    public static WfpPublicFlowTypeEnum getType(int type) {
        for (WfpPublicFlowTypeEnum nodeType : WfpPublicFlowTypeEnum.values()) {
            if (nodeType.getId() == type) {
                return nodeType;
            }
        }
        return null;
    }
}

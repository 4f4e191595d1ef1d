/*
 * Sorts a node by where it lives: a workflow node (0), a public node (1) or a node inside a public
 * flow segment (2); all three have label id -1.
 */
package com.zalmevel.workflow.pathdef.pathnode.constant.publicflow;

/**
 *@className: WfpNodePublicAttrEnum
 *@description  节点公用属性枚举
 **/
public enum WfpNodePublicAttrEnum {

    WORKFLOW_NODE(0,"工作流节点",-1),
    PUBLIC_NODE(1,"公用节点",-1),
    SEGMENT_NODE(2,"公用流转片段中的节点",-1);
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

    WfpNodePublicAttrEnum(int id, String desc, int lableId) {
        this.id = id;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * 根据ID获取枚举
     */
    public static WfpNodePublicAttrEnum getAttr(int id) {
        // Checks the three constants in declaration order and returns null when no id matches, for
        // example for 3 or -1.
        for (WfpNodePublicAttrEnum attr : WfpNodePublicAttrEnum.values()) {
            if(id == attr.getId()){
                return  attr;
            }
        }
        return null;
    }
}

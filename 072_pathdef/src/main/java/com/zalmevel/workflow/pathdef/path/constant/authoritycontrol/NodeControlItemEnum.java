/*
 * Lists the node-level control items, each with a numeric id, a fixed Chinese description and an
 * i18n label id. getItem resolves a stored id back to its constant.
 */
package com.zalmevel.workflow.pathdef.path.constant.authoritycontrol;

/**
 * 节点控制项
 */
public enum  NodeControlItemEnum {
    /**
     * 禁止修改节点基本信息
     */
    FORBID_MODIFY_BASE(1,"禁止修改节点基本信息",277378),

    /**
     * 禁止删除节点
     */
    FORBID_DELETE_NODE(2,"禁止删除节点",277380);


    private int id;
    /**
     * 备注
     */
    private String desc;

    /**
     * 国际化label
     */
    private int labelId;

    public int getId () {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public int getLabelId() {
        return labelId;
    }


    NodeControlItemEnum (int id, String desc, int labelId) {
        this.id = id;
        this.desc=desc;
        this.labelId = labelId;
    }

    /**
     * Linear scan over values(); an unknown id such as 3 or 0 returns null rather than throwing.
     */
    public static NodeControlItemEnum getItem(int id){
        for (NodeControlItemEnum item : NodeControlItemEnum.values()) {
            if(item.getId() == id){
                return item;
            }
        }
        return null;

    }
}

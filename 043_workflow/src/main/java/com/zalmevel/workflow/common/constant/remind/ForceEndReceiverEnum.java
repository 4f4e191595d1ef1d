/*
 * Lists four receiver groups for force-end notices. Each has a type code from 0 to 3, a label id
 * and a description, and getType resolves a stored code to its group.
 */
package com.zalmevel.workflow.common.constant.remind;

public enum ForceEndReceiverEnum {

    END_NODE_OPERATOR(0, 90764,"结束节点操作者"),//结束节点操作者
    VIEW_REQUEST(1, 250537,"被强制结束节点的未操作者(已查看流程)"),//被强制结束节点的未操作者(已查看流程)
    NOT_VIEW_REQUEST(2, 250538,"被强制结束节点的未操作者(未查看流程)"),//被强制结束节点的未操作者(未查看流程)
    CREATOR(3, 91349,"发起人");//创建者


    private int type;
    private int labelId;
    private String desc;

    public int getType() {
        return type;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    ForceEndReceiverEnum(int type, int labelId, String desc) {
        this.type = type;
        this.labelId = labelId;
        this.desc = desc;
    }

    /**
     * Scans the constants in order by type. 0 resolves to END_NODE_OPERATOR, not null, while a
     * negative code or any code above 3 returns null.
     */
    public static  ForceEndReceiverEnum getType(int type){
        for(ForceEndReceiverEnum item : ForceEndReceiverEnum.values()){
            if(item.getType()==type){
                return item;
            }
        }
        return null;
    }
}

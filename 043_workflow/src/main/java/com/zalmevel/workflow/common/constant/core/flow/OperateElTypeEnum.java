/*
 * Lists the operation element types of a flow, each with a key, a string id and a description, and
 * finds a type by key.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum OperateElTypeEnum {
    CONSULTATION(0, "consultation", "意见征询"),
    FORWARD(1, "forward", "转发"),
    TURNTODO(2, "turnTodo", "转办"),
    CHUANYUE(3, "chuanYue", "传阅"),
    CC(4, "chaoSong", "抄送"),
    CC_SECRETARY(5, "chaoSongSecretary", "抄送秘书");
    /**
     * Keys run 0 to 5 without repeats, so each key finds exactly one constant.
     */
    private int key;
    private String desc;

    private String backListId;

    /**
     * The arguments are taken in the order key, backListId, desc, so the middle string in each
     * constant goes to backListId.
     */
    OperateElTypeEnum(int key, String backListId, String desc) {
        this.key = key;
        this.backListId = backListId;
        this.desc = desc;
    }

    /**
     * Linear scan over the constants. Any key outside 0 to 5 returns null.
     */
    public static OperateElTypeEnum getType(int key) {
        for (OperateElTypeEnum item : OperateElTypeEnum.values()) {
            if (item.getKey() == key) {
                return item;
            }
        }
        return null;
    }


    public int getKey() {
        return key;
    }

    /**
     * Overwrites the key on the shared constant, which changes what getType matches for every
     * caller.
     */
    public void setKey(int key) {
        this.key = key;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBackListId() {
        return backListId;
    }

    public void setBackListId(String backListId) {
        this.backListId = backListId;
    }
}

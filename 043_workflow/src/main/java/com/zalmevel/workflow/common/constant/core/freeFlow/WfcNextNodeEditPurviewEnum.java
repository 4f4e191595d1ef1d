/*
 * Defines how much downstream nodes may be changed, codes 0 to 2, each with a label id and a
 * Chinese description, and supports lookup by code.
 */
package com.zalmevel.workflow.common.constant.core.freeFlow;

/**
 * 下游节点编辑权限
 *
 */
public enum WfcNextNodeEditPurviewEnum {
    /**
     * 不可调整
     */
    DISABLED(0, 110370, "不可调整"),

    /**
     * 仅允许添加新节点
     */
    ALLOW_ADD_NODE(1, 110371, "仅允许添加新节点"),

    /**
     * 允许添加新节点且允许修改未经过的节点
     */
    ALL_ADD_AND_EDIE_NODE(2, 110372, "允许添加新节点且允许修改未经过的节点");

    private int code;
    private long label;
    private String desc;



    WfcNextNodeEditPurviewEnum(int code, long label, String desc) {
        this.code = code;
        this.label = label;
        this.desc = desc;
    }

    public int getCode() {
        return this.code;
    }

    public long getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the constant whose code matches, and any other code, for example 3, gives null
     * rather than a default.
     */
    public static WfcNextNodeEditPurviewEnum getNextNodeEditPurview(int code){
        for (WfcNextNodeEditPurviewEnum item : WfcNextNodeEditPurviewEnum.values()) {
            if( item.getCode() == code){
                return item;
            }
        }
        return null;
    }
}

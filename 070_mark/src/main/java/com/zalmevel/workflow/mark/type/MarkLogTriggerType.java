package com.zalmevel.workflow.mark.type;

/**
 * 编号日志里的触发方式: the description of a MarkTriggerType code, as the mark log stores it.
 */
public enum MarkLogTriggerType {

    LINK(0, "出口触发"),

    LEAVE_NODE(1, "离开节点时触发"),

    SAVE_NODE(2, "节点保存时触发");

    private final int type;

    private final String desc;

    MarkLogTriggerType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 根据触发类型值获取枚举值; an unknown type gives null.
     */
    public static MarkLogTriggerType getDataSrc(int type) {
        for (MarkLogTriggerType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}

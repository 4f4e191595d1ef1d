package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 编号触发方式: 出口触发 (the definition's triggerObjIds hold node link ids), 离开节点时触发 (the
 * default, type 1) and 节点保存时触发 (triggerObjIds hold node ids). The type code is what the
 * mark tables store (see MarkTriggerTypeEnumHandler) and what the setting forms send as text.
 */
public enum MarkTriggerType {

    LINK(0, 70445, "出口触发"),
    LEAVE_NODE(1, 70447, "离开节点时触发"),
    SAVE_NODE(2, 70448, "节点保存时触发");

    private final int type;

    private final int labelid;

    private final String name;

    MarkTriggerType(int type, int labelid, String name) {
        this.type = type;
        this.labelid = labelid;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getLabelid() {
        return labelid;
    }

    public String getName() {
        return name;
    }

    /**
     * 根据类型值获取枚举值; an unknown type gives null.
     */
    public static MarkTriggerType getMarkTriggerType(int type) {
        for (MarkTriggerType markTriggerType : values()) {
            if (markTriggerType.type == type) {
                return markTriggerType;
            }
        }
        return null;
    }
}

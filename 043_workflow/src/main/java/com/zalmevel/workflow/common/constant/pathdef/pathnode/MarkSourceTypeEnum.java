/*
 * Lists where a mark number came from (system generated, reserved, typed by hand, regenerated).
 * Each constant holds a value code, a label id and a Chinese description, and getDataSrc maps a
 * stored value back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

public enum MarkSourceTypeEnum {
    SYSTEM_MARK(0,92515,"系统生成"),//92515
    RESERVE_MARK(1,58824,"预留编号"),//58824
    INPUT_MARK(2, 92516,"手工输入"),//92516
    REBUILD_MARK(3, 92517, "重新生成");//92517

    private int value;

    private long labelid;

    private String desc;

    MarkSourceTypeEnum(int value, long labelid, String desc) {
        this.value = value;
        this.labelid = labelid;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public long getLabelid() {
        return labelid;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns null when no constant has the value, for example getDataSrc(4).
     */
    public static MarkSourceTypeEnum getDataSrc(int value) {
        MarkSourceTypeEnum[] dataSources = values();
        for (MarkSourceTypeEnum dataSrc : dataSources) {
            if (dataSrc.getValue() == value) {
                return dataSrc;
            }
        }
        return null;
    }
}

/*
 * Enumerates how a mark number came to be. Each constant has an integer value from -1 to 3, a
 * label id and a description, and getDataSrc resolves a stored value back to its constant.
 */
package com.zalmevel.workflow.mark.type;

/**
 * @Description: 编号生成来源
 */
public enum MarkSourceTypeEnum {

    /**
     * 审批编号跟随字段字段变更
     */
    REPLACE_MARK(-1, 108839, "审批编号跟随字段字段变更"),

    /**
     * 系统生成
     */
    SYSTEM_MARK(0, 92515, "系统生成"),

    /**
     * 预留编号
     */
    RESERVE_MARK(1, 58824, "预留编号"),

    /**
     * 手工输入
     */
    INPUT_MARK(2, 92516, "手工输入"),

    /**
     * 重新生成
     */
    REBUILD_MARK(3, 92517, "重新生成"),


    ;

    /**
     * 来源类型
     */
    private int value;

    private long labelid;

    /**
     * 来源类型描述
     */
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
     * 根据来源类型值获取枚举值
     */
    public static MarkSourceTypeEnum getDataSrc(int value) {
        // Linear scan by value; anything outside -1 to 3 returns null, so check the result before
        // dereferencing it.
        for (MarkSourceTypeEnum dataSrc : MarkSourceTypeEnum.values()) {
            if (dataSrc.getValue() == value) {
                return dataSrc;
            }
        }
        return null;
    }

}

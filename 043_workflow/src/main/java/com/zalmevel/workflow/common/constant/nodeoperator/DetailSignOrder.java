/*
 * Describes whether sign-off inside a single detail row is countersigned, each constant with a
 * value, label id and description; getDetailSignOrder maps a stored value to a constant.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;

/**
 * <p>Description:会签分配设置</p>
 */
public enum DetailSignOrder {

    NO_SIGN(0, 229179, "单行明细内非会签"),
    SIGN(1, 229181, "单行明细内会签");

    /**
     * 值
     */
    protected int value;

    /**
     * 标签ID
     */
    protected int labelId;

    /**
     * 描述
     */
    protected String desc;

    private DetailSignOrder(int value, int labelId, String desc) {
        this.value = value;
        this.labelId = labelId;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * An exact value match wins first; any other value that OperateUserSourceEnum.isParallel_shunt
     * accepts is treated as SIGN, and everything else returns null.
     */
    public static DetailSignOrder getDetailSignOrder(int value) {
        for (DetailSignOrder signOrder : DetailSignOrder.values()) {
            if (signOrder.getValue() == value) {
                return signOrder;
            }
        }
        if (OperateUserSourceEnum.isParallel_shunt(value)) return DetailSignOrder.SIGN;
        return null;
    }
}

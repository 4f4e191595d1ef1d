/*
 * Two origins of a no-disturb record: code 1 for entries produced by the no-disturb settings and
 * code 2 for ones added by hand.
 */
package com.zalmevel.workflow.common.constant.nodisturb;

/**
 * 数据来源类型(1:免打扰设置；2:手动添加)
 */
public enum WflNoDisturbSourceTypeEnum {
    AUTO_SET(1, "免打扰设置"),
    HAND_ADD(2, "手动添加");

    private int typeCode;
    private String typeDesc;

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    WflNoDisturbSourceTypeEnum(int typeCode, String typeDesc) {
        this.typeCode = typeCode;
        this.typeDesc = typeDesc;
    }
}

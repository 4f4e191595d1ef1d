/*
 * Lists the carbon-copy modes of a custom node and maps a stored code back to a mode. Each mode
 * has a string code, a label id and a Chinese description.
 */
package com.zalmevel.workflow.common.constant.pathdef.custom;

public enum CustomCcTypeEnum {
    DISABLE("0", 56887, "不启用"),
    NODE_SET("1", 156629, "节点操作者设置"),
    DESIGNEE("2", 1026, "指定人员"),

    ;

    CustomCcTypeEnum(String ccType, long labelId, String desc) {
        this.ccType = ccType;
        this.labelId = labelId;
        this.desc = desc;
    }

    private String ccType;
    private long labelId;
    private String desc;

    public String getCcType() {
        return ccType;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * An unknown or null code falls back to DISABLE, so "5" is treated as no carbon copy.
     */
    public static CustomCcTypeEnum getCcTypeByType(String ccType) {
        for (CustomCcTypeEnum value : CustomCcTypeEnum.values()) {
            if (value.getCcType().equals(ccType)) {
                return value;
            }
        }
        return DISABLE;
    }
}

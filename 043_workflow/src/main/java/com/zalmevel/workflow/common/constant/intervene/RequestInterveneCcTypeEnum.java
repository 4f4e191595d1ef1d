/*
 * Enumerates the copy types for intervention nodes, each with a string code, a numeric label id
 * and a description. getCcTypeEnumByType resolves a code back to its constant.
 */
package com.zalmevel.workflow.common.constant.intervene;

/**
 * 干预中心-干预节点抄送类型
 */
public enum RequestInterveneCcTypeEnum {

    DISABLE("0", 56887L, "不启用"),
    NODE_SET("1", 156629L, "节点操作者设置"),
    DESIGNEE("2", 1026L, "指定人员"),
    FORM_FIELD("3", 57960L, "表单字段");

    private String ccType;

    private long labelId;

    private String desc;

    RequestInterveneCcTypeEnum(String ccType, long labelId, String desc) {
        this.ccType = ccType;
        this.labelId = labelId;
        this.desc = desc;
    }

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
     * Uses an exact match on the code, so "1" gives NODE_SET; a null or unknown code returns null.
     */
    public static RequestInterveneCcTypeEnum getCcTypeEnumByType(String ccType) {
        for (RequestInterveneCcTypeEnum value : values()) {
            if (value.getCcType().equals(ccType)) {
                return value;
            }
        }
        return null;
    }
}

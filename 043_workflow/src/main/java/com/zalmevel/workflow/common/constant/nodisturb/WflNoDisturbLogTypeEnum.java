/*
 * Fixed catalogue of log entry kinds for no-disturb records, each tying a string code, a label id
 * for a translated name and a default Chinese name.
 */
package com.zalmevel.workflow.common.constant.nodisturb;

public enum WflNoDisturbLogTypeEnum {

    ADD("1", 1070L, "新增"),
    UPDATE("2", 157543L, "修改"),
    DELETE("3", 53465L, "删除"),
    SYNC("4", 57853L, "同步"),
    CHANGE_MODE("5", 284207L, "切换模式");

    /**
     * 类型
     */
    private String typeCode;
    /**
     * 类型名称标签id
     */
    private Long typeNameLabelId;
    /**
     * 类型名称
     */
    private String typeName;

    WflNoDisturbLogTypeEnum(String typeCode, Long typeNameLabelId, String typeName) {
        this.typeCode = typeCode;
        this.typeNameLabelId = typeNameLabelId;
        this.typeName = typeName;
    }

    /**
     * Returns the string code, not the ordinal: ADD gives "1" while its ordinal is 0.
     */
    public String getTypeCode() {
        return typeCode;
    }

    public Long getTypeNameLabelId() {
        return typeNameLabelId;
    }

    public String getTypeName() {
        return typeName;
    }
}

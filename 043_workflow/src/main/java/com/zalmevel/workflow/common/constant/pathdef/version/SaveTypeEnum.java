package com.zalmevel.workflow.common.constant.pathdef.version;

/**
 * How a workflow copy is made: a plain copy, or saved as a new version of the same workflow.
 * optType is the string passed in request parameters, typeName the text shown in logs.
 */
public enum SaveTypeEnum {
    /** 复制 */
    COPY("copy", "复制"),
    /** 另存为新版 */
    NEWVERSION("saveNewVersion", "另存为新版");

    private final String optType;
    private final String typeName;

    SaveTypeEnum(String optType, String typeName) {
        this.optType = optType;
        this.typeName = typeName;
    }

    public String getOptType() {
        return optType;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * The constant whose optType is the given string, or null when none matches.
     */
    public static SaveTypeEnum getSaveTypeByType(String optType) {
        for (SaveTypeEnum value : values()) {
            if (value.optType.equals(optType)) {
                return value;
            }
        }
        return null;
    }
}

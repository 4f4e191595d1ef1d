/*
 * Maps the two form browser kinds to an int code, a Chinese display name and a browser type key,
 * with static lookups by code and by key that return null when nothing matches.
 */
package com.zalmevel.workflow.common.constant.core;

/**
 * 表单的类型 <br>
 * 选择表单(formBrowser) <br>
 * 选择表单字段(formFieldBrowser) <br>
 */
public enum FormBrowserTypeEnum {
    FORM(0, "选择表单", "formBrowser"),
    FORM_FIELD(1, "选择表单字段", "formFieldBrowser");
    private int type;
    private String name;
    private String browserType;

    private FormBrowserTypeEnum(int type, String name) {
        this.name = name;
        this.type = type;
    }

    private FormBrowserTypeEnum(int type, String name, String browserType) {
        this.name = name;
        this.type = type;
        this.browserType = browserType;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans values() in turn; for example getType(1) returns FORM_FIELD, while any code other than
     * 0 or 1 returns null.
     */
    public static FormBrowserTypeEnum getType(int type) {
        FormBrowserTypeEnum[] values = FormBrowserTypeEnum.values();
        for (FormBrowserTypeEnum value : values) {
            if (value.getType() == type) {
                return value;
            }
        }
        return null;
    }

    public static FormBrowserTypeEnum getFormBrowserEnum(String browserType) {
        // An empty key returns null at once; a null key also ends in null, because equals(null) is
        // false for every constant.
        if ("".equals(browserType)) {
            return null;
        }
        FormBrowserTypeEnum[] values = FormBrowserTypeEnum.values();
        for (FormBrowserTypeEnum value : values) {
            if (value.browserType.equals(browserType)) {
                return value;
            }
        }
        return null;
    }
}

// Stand-in for the platform's list filter condition types; not this product's code.
package com.zalmevel.ebuilder.form.common.entity.list.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum FilterConditionTypeEnum {
    EQ("eq", "等于"),
    NEQ("neq", "不等于"),
    LIKE("like", "包含"),
    NOT_LIKE("notlike", "不包含"),
    GT("gt", "大于"),
    GE("ge", "大于等于"),
    LT("lt", "小于"),
    LE("le", "小于等于"),
    IN("in", "属于"),
    NOT_IN("notin", "不属于"),
    IS_NULL("isnull", "为空"),
    IS_NOT_NULL("isnotnull", "不为空");

    private final String id;
    private final String content;

    FilterConditionTypeEnum(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    /** The conditions a filter on a field of the given type offers (the first is the default). */
    public static List<FilterConditionTypeEnum> getValues(String fieldType, boolean multiSelect) {
        String type = fieldType == null ? "" : fieldType.toLowerCase();
        switch (type) {
            case "number":
            case "date":
                return Arrays.asList(EQ, NEQ, GT, GE, LT, LE, IS_NULL, IS_NOT_NULL);
            case "select":
            case "employee":
            case "department":
            case "subcompany":
            case "browser":
            case "relatebrowser":
                return multiSelect ? Arrays.asList(LIKE, NOT_LIKE, IS_NULL, IS_NOT_NULL) : Arrays.asList(IN, NOT_IN, IS_NULL, IS_NOT_NULL);
            case "string":
            case "text":
                return Arrays.asList(LIKE, NOT_LIKE, EQ, NEQ, IS_NULL, IS_NOT_NULL);
            default:
                return new ArrayList<>();
        }
    }
}

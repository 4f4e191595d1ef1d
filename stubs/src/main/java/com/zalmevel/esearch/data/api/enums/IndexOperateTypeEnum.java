// Stand-in for the search platform's index operation kind; not this product's code.
package com.zalmevel.esearch.data.api.enums;

/** What the search index does with the data a message names. */
public enum IndexOperateTypeEnum {
    CREATE("create"),
    UPDATE("update"),
    DELETE("delete");

    private final String code;

    IndexOperateTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

// Stand-in for the platform browser component's data shapes; not this product's code.
package com.zalmevel.common.component.browser.constant;

/** How the front end shows a browser's data. */
public enum WeaBrowserDataType {
    LIST_DATA("list"),
    LIST_TABLE_DATA("listTable"),
    SINGLE_LIST_DATA("singleList"),
    TREE_DATA("tree");

    private final String type;

    WeaBrowserDataType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

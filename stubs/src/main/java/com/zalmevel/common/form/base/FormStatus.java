// Stand-in for the platform's form status; not this product's code.
package com.zalmevel.common.form.base;

public enum FormStatus {
    enable("enable"),
    disable("disable");

    private final String description;

    FormStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

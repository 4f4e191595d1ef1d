// Stand-in for the platform data-source service's field types; not this product's code.
package com.zalmevel.ebuilder.datasource.api.enums;

public enum FieldType {
    STRING,
    TEXT,
    NUMBER,
    DATE,
    EMPLOYEE,
    DEPARTMENT,
    SUBCOMPANY,
    BROWSER,
    SELECT,
    RELATEBROWSER;

    /** The type's name as the data source writes it, e.g. "string". */
    public String value() {
        return name().toLowerCase();
    }
}

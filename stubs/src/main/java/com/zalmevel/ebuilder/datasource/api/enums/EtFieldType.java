// Stand-in for the platform's form field types of the data-source service; not this product's code.
package com.zalmevel.ebuilder.datasource.api.enums;

public enum EtFieldType {
    STRING, TEXT, NUMBER, DATE, EMPLOYEE, DEPARTMENT, SUBCOMPANY, BROWSER, SELECT, RELATEBROWSER;

    /** The type's name as the form writes it, e.g. "select". */
    public String value() {
        return name().toLowerCase();
    }
}

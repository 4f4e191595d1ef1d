// Stand-in for the platform's data-source field type converter; not this product's code.
package com.zalmevel.ebuilder.datasource.api.util;

public class FieldTypeUtil {

    /** The list component's type for a data-source field type: browser-like types become "browser", the rest keep their name. */
    public static String convertFieldType(String fieldType) {
        if (fieldType == null) {
            return "";
        }
        switch (fieldType.toLowerCase()) {
            case "employee":
            case "department":
            case "subcompany":
            case "relatebrowser":
                return "browser";
            case "text":
                return "string";
            default:
                return fieldType.toLowerCase();
        }
    }
}

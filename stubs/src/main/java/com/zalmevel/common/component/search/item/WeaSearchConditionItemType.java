// Stand-in for the platform's search condition item type; not this product's code.
package com.zalmevel.common.component.search.item;

public enum WeaSearchConditionItemType {
    INPUT,
    SELECT,
    BROWSER,
    DATEPICKER,
    DATETIMEPICKER,
    CHECKBOX,
    TYPESBROWSER,
    TEXTAREA;
}

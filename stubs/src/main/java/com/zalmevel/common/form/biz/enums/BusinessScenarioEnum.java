// Stand-in for the platform's form business-field scenario; not this product's code.
package com.zalmevel.common.form.biz.enums;

public enum BusinessScenarioEnum {
    DATA_LINKAGE_SOURCE,
    DATA_LINKAGE_TARGET,
    DATA_LINKAGE_TRIGGER,
    VIEW_LINKAGE_SOURCE,
    VIEW_LINKAGE_TRIGGER,
    FORM_BUILDER_BUSINESS_COMPONENT,
    FORM_FIELD_QB_CODE,
    FORM_FIELD_IMPORT,
    FORM_FIELD_AUTHORITY,
    FORM_LAYOUT_COMPONENT_INIT,
    BROWSER_DATA_VARIABLE,
    BROWSER_DATA_RELATE,
    BUSINESS_FIELD_DATA;
}

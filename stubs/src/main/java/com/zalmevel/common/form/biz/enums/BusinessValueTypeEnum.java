// Stand-in for the platform's form business-field value type; not this product's code.
package com.zalmevel.common.form.biz.enums;

public enum BusinessValueTypeEnum {
    TEXT,
    OBJECT,
    LIST,
    DATE;
}

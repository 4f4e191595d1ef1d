// Stand-in for the platform's form business-field view type; not this product's code.
package com.zalmevel.common.form.biz.enums;

public enum BusinessViewTypeEnum {
    TEXT,
    BROWSER,
    DATE,
    OPTION;
}

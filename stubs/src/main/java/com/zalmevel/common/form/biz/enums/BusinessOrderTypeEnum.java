// Stand-in for the platform's BusinessOrderTypeEnum (com.zalmevel.common.form.biz.enums); not this product's code.
package com.zalmevel.common.form.biz.enums;

public enum BusinessOrderTypeEnum {
    ASC, DESC
}

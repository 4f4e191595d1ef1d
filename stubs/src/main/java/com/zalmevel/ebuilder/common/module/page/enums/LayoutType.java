// Stand-in for the platform's LayoutType (com.zalmevel.ebuilder.common.module.page.enums); not this product's code.
package com.zalmevel.ebuilder.common.module.page.enums;

public enum LayoutType {
    EXCEL
}

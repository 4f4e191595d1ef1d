// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.packing.common.enums;

/** The kinds of organisation data an exported row can refer to. */
public enum AuthTypeEnum {
    EMPLOYEE, DEPARTMENT, SUBCOMPANY, POSITION, ROLE, CHANNEL, EXTERNAL
}

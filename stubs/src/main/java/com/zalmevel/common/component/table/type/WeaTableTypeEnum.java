// Stand-in for the platform's table selection type; not this product's code.
package com.zalmevel.common.component.table.type;

public enum WeaTableTypeEnum {
    NONE,
    CHECKBOX,
    RADIO;
}

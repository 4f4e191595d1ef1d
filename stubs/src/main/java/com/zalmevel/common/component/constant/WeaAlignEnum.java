// Stand-in for the platform's alignment constant; not this product's code.
package com.zalmevel.common.component.constant;

/** Text alignment of a component; getStringVal() is the CSS value. */
public enum WeaAlignEnum {
    LEFT("left"),
    CENTER("center"),
    RIGHT("right");

    private final String stringVal;

    WeaAlignEnum(String stringVal) {
        this.stringVal = stringVal;
    }

    public String getStringVal() {
        return stringVal;
    }
}

// Stand-in for the platform's low-code builder terminal type; not this product's code.
package com.zalmevel.ebuilder.common.module.app.enums;

public enum TerminalType {
    PC,
    MOBILE
}

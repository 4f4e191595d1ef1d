// Stand-in for the platform framework's registry mode names; not this product's code.
package com.zalmevel.framework.common.constant;

public final class RegisterMode {

    /** The mode in which the instance registers nowhere. */
    public static final String NONE = "none";

    private RegisterMode() {
    }

    public static boolean isNone(String mode) {
        return NONE.equalsIgnoreCase(mode);
    }
}

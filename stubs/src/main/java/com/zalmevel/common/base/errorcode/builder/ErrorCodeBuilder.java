// Stand-in for the platform's error-code builder; not this product's code.
package com.zalmevel.common.base.errorcode.builder;

/** Turns an exception into the error handed out to callers, tagged with a declared error code name. */
public final class ErrorCodeBuilder {

    private ErrorCodeBuilder() {
    }

    /** An exception whose message is the error code name and whose cause is the given exception. */
    public static Throwable toOutCode(Throwable ex, String errorCodeName) {
        return new RuntimeException(errorCodeName, ex);
    }
}

// Stand-in for the platform's component exception; not this product's code.
package com.zalmevel.common.component.exception;

/** Unchecked error of the UI component layer. */
public class WeaException extends RuntimeException {
    public WeaException() {
    }

    public WeaException(String message) {
        super(message);
    }

    public WeaException(String message, Throwable cause) {
        super(message, cause);
    }
}

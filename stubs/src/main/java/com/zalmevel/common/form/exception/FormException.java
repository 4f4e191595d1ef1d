// Stand-in for the platform's FormException (com.zalmevel.common.form.exception); not this product's code.
package com.zalmevel.common.form.exception;

public class FormException extends RuntimeException {
    public FormException(String message) {
        super(message);
    }
}

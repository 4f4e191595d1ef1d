// Stand-in for the platform's FormDataException (com.zalmevel.common.form.exception); not this product's code.
package com.zalmevel.common.form.exception;

/** A form data operation that failed, with the message (action message) to show to the user. */
public class FormDataException extends RuntimeException {

    private final ActionMsg actionMsg;

    public FormDataException() {
        this(null);
    }

    public FormDataException(String message) {
        super(message);
        this.actionMsg = new ActionMsg(message);
    }

    public ActionMsg getActionMsg() {
        return actionMsg;
    }

    /** The message of the failed action. */
    public static class ActionMsg {
        private final String message;

        public ActionMsg(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}

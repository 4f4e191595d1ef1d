// Stand-in for the platform's FormTableException (com.zalmevel.common.form.physical.exception); not this product's code.
package com.zalmevel.common.form.physical.exception;

/** Raised when the physical table of a form can't be created or changed; carries the message for the user. */
public class FormTableException extends RuntimeException {
    private final ActionMsg actionMsg;

    public FormTableException(String message) {
        super(message);
        this.actionMsg = new ActionMsg(message);
    }

    public ActionMsg getActionMsg() {
        return actionMsg;
    }

    /** The message shown to the user. */
    public static class ActionMsg implements java.io.Serializable {
        private final String message;

        public ActionMsg(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}

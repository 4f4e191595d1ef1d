package com.zalmevel.workflow.datarule.exception;

/**
 * Thrown when a business rule fails to run; info is the message shown to the user.
 */
public class WdDataRuleRunTimeException extends RuntimeException {

    private final String info;

    public WdDataRuleRunTimeException(String info) {
        super(info);
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}

/*
 * Unchecked exception for request flow processing that carries a RequestFlowExceptionTypeEnum, so
 * a handler can branch on the category rather than parse the message. Each constructor mirrors a
 * RuntimeException constructor and adds the type. The type can also be replaced after
 * construction.
 */
package com.zalmevel.workflow.core.exception;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;

/**
 * @Description request flow exception carrying its exception type
 */
public class RequestFlowException extends RuntimeException {

    private RequestFlowExceptionTypeEnum exceptionType;

    /**
     * Passes no message, so getMessage returns null and only the type describes the failure.
     */
    public RequestFlowException(RequestFlowExceptionTypeEnum exceptionType) {
        this.exceptionType = exceptionType;
    }

    public RequestFlowException(String message, RequestFlowExceptionTypeEnum exceptionType) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public RequestFlowException(String message, Throwable cause, RequestFlowExceptionTypeEnum exceptionType) {
        super(message, cause);
        this.exceptionType = exceptionType;
    }

    public RequestFlowException(Throwable cause, RequestFlowExceptionTypeEnum exceptionType) {
        super(cause);
        this.exceptionType = exceptionType;
    }

    /**
     * Passing false for writableStackTrace skips filling in the stack trace. Passing false for
     * enableSuppression makes addSuppressed have no effect.
     */
    public RequestFlowException(String message, Throwable cause, boolean enableSuppression,
                                boolean writableStackTrace,
                                RequestFlowExceptionTypeEnum exceptionType) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.exceptionType = exceptionType;
    }

    public RequestFlowExceptionTypeEnum getExceptionType() {
        return exceptionType;
    }

    /**
     * A catcher can re-tag the exception before rethrowing it, because the type is not final.
     */
    public void setExceptionType(RequestFlowExceptionTypeEnum exceptionType) {
        this.exceptionType = exceptionType;
    }
}

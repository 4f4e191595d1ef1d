/*
 * Writes a log line for an optional exception. With no exception the message goes out at info
 * level. With a RequestFlowException the message gets an extra placeholder filled by the
 * exception's type. With any other exception, the exception is added as the last argument at error
 * level. A null logger makes the call do nothing, and errors raised while logging are caught and
 * logged.
 */
package com.zalmevel.workflow.core.util.common;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.core.exception.RequestFlowException;

import org.slf4j.Logger;

public class LogPrintUtil {
    public static void printExceptionLog(Logger logger, Exception e, String logInfoString,Object... params){
        try {
            if (logger == null) {
                return;
            }
            if (e == null) {
                logger.info(logInfoString, params);
            }
            else {
                if (e instanceof  RequestFlowException) {
                    RequestFlowException flowException = (RequestFlowException) e;
                    RequestFlowExceptionTypeEnum exceptionType = flowException.getExceptionType();
                    // Only the exception type fills the added placeholder. The exception object is
                    // not passed, so no stack trace is written.
                    logger.error(logInfoString+",exceptionType:{}", appendArg(params, exceptionType));
                }
                else {
                    // With SLF4J, a Throwable left over after the placeholders are filled is
                    // logged as the exception together with its stack trace.
                    logger.error(logInfoString, appendArg(params, e));
                }
            }
        }
        catch (Exception exception) {
            logger.error("err",exception);
        }
    }

    /**
     * Returns a copy of params one slot longer, with last in the final slot. For example, [a, b]
     * gives [a, b, last], and null params give [last].
     */
    private static Object[] appendArg(Object[] params, Object last) {
        int n = params == null ? 0 : params.length;
        Object[] args = new Object[n + 1];
        if (n > 0) {
            System.arraycopy(params, 0, args, 0, n);
        }
        args[n] = last;
        return args;
    }
}

package com.zalmevel.workflow.core.util.common;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.core.exception.RequestFlowException;

import org.slf4j.Logger;

public class LogPrintUtil {
    /**
     * A null logger means nothing is logged. With no exception, the message goes out at info
     * level. A RequestFlowException is logged at error level with its type appended and no stack
     * trace. Any other exception is logged at error level with the exception.
     */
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
                    logger.error(logInfoString+",exceptionType:{}", params,exceptionType);
                }
                else {
                    logger.error(logInfoString, params, e);
                }
            }
        }
        catch (Exception exception) {
            // The logger is not null here, because a null logger returns before the try body does
            // anything.
            logger.error("err",exception);
        }
    }
}

/*
 * Serializable holder that groups a list of ExceptionHandleBo records under one log id.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExceptionHandleAsyncBean implements Serializable {
    private static final long serialVersionUID = -3717021313137263859L;

    private long logId;

    List<ExceptionHandleBo> exceptionHandleBos;

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    /**
     * Creates and keeps an empty list on first access, so callers can add to the result without a
     * null check. A null passed to the setter is replaced again on the next get.
     */
    public List<ExceptionHandleBo> getExceptionHandleBos() {
        if(exceptionHandleBos == null){
            exceptionHandleBos = new ArrayList<>();
        }
        return exceptionHandleBos;
    }

    public void setExceptionHandleBos(List<ExceptionHandleBo> exceptionHandleBos) {
        this.exceptionHandleBos = exceptionHandleBos;
    }
}

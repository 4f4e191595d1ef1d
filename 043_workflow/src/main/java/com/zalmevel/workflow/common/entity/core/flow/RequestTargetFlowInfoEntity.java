/*
 * Holds the result of working out where a request goes next. It carries the target nodes on the
 * normal path, the nodes used when a flow exception occurs, the exception type, and the logs
 * recorded along the way. It is a plain holder whose fields all start null.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;

import java.io.Serializable;
import java.util.List;

public class RequestTargetFlowInfoEntity implements Serializable {

    private List<RequestNextNodeInfoEntity> nextNodeInfos;

    /**
     * Kept apart from nextNodeInfos so the exception-path targets stay separate from the regular
     * ones.
     */
    private List<RequestNextNodeInfoEntity> exceptionNextNodeInfos;

    /**
     * exceptionType and executeLogs have no access modifier, so same-package code can set them
     * without the setters.
     */
    RequestFlowExceptionTypeEnum exceptionType;

    List<RequestFlowLogEntity> executeLogs;

    public List<RequestNextNodeInfoEntity> getNextNodeInfos() {
        return nextNodeInfos;
    }

    public void setNextNodeInfos(List<RequestNextNodeInfoEntity> nextNodeInfos) {
        this.nextNodeInfos = nextNodeInfos;
    }

    public List<RequestNextNodeInfoEntity> getExceptionNextNodeInfos() {
        return exceptionNextNodeInfos;
    }

    public void setExceptionNextNodeInfos(List<RequestNextNodeInfoEntity> exceptionNextNodeInfos) {
        this.exceptionNextNodeInfos = exceptionNextNodeInfos;
    }

    public RequestFlowExceptionTypeEnum getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(RequestFlowExceptionTypeEnum exceptionType) {
        this.exceptionType = exceptionType;
    }

    public List<RequestFlowLogEntity> getExecuteLogs() {
        return executeLogs;
    }

    public void setExecuteLogs(List<RequestFlowLogEntity> executeLogs) {
        this.executeLogs = executeLogs;
    }
}

package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import lombok.Data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Result of one flow-event listener: whether it ran through (exeResult), the message shown when it
 * did not, the flow exception type, and other data handed back to the dispatcher.
 */
@Data
public class WorkflowExeEventListenerResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean exeResult;

    private String msgTitle;

    private String msgContent;

    private RequestFlowExceptionTypeEnum flowExceptionType;

    private Map<String, Object> otherData;

    /** Data a listener hands on to the listeners after it and to the dispatcher (never null). */
    private Map<String, Object> extendInfo = new HashMap<>();

    /** The listener's own message, before the dispatcher words it for the user. */
    private String originalMsg;

    public WorkflowExeEventListenerResult() {
    }

    public WorkflowExeEventListenerResult(boolean exeResult) {
        this.exeResult = exeResult;
    }

    public WorkflowExeEventListenerResult(boolean exeResult, String msgTitle) {
        this.exeResult = exeResult;
        this.msgTitle = msgTitle;
    }
}

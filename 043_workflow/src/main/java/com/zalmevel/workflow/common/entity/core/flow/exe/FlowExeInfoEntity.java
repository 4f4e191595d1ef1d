/*
 * Serializable bundle describing a problem met during flow execution: an exception descriptor, a
 * message title and content, operator and main-flow check prompts, an async flag and the strings
 * that fill %s placeholders. The descriptor can be set directly, or built from a
 * RequestFlowExceptionTypeEnum through setFlowExceptionTypeByEnum, which delegates to
 * RequestFlowExceptionEntity.initFlowException.
 */
package com.zalmevel.workflow.common.entity.core.flow.exe;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 流程执行过程中的异常信息记录实体
 */
public class FlowExeInfoEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 4158967072862787965L;

    /**
     * 流程异常
     */
    private RequestFlowExceptionEntity flowExceptionType;

    /**
     * 消息标题
     */
    private String msgTitle;
    /**
     * 消息内容
     */
    private String msgContent;
    /**
     * 操作者检查错误
     */
    private OperatorErrorEntity operatorErrorPrompt;

    /**
     * 自由流程主流程检查错误
     */
    private FlowExMainPromptEntity flowExMainPrompt;

    /**
     * 是否异步
     */
    @JsonProperty("isAsync")
    private boolean isAsync;

    /**
     * 用来替换提示中%s的信息
     */
    private List<String> exceptionReplaceMsg;


    public RequestFlowExceptionEntity getFlowExceptionType() {
        return flowExceptionType;
    }

    public void setFlowExceptionType(RequestFlowExceptionEntity flowExceptionType) {
        this.flowExceptionType = flowExceptionType;
    }

    /**
     * Builds a new descriptor from the enum's code, label, description, error code and replace
     * flag, replacing any descriptor set before. A null enum throws NullPointerException inside
     * initFlowException.
     */
    public void setFlowExceptionTypeByEnum(RequestFlowExceptionTypeEnum flowExceptionType) {
        this.flowExceptionType = RequestFlowExceptionEntity.initFlowException(flowExceptionType);
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public OperatorErrorEntity getOperatorErrorPrompt() {
        return operatorErrorPrompt;
    }

    public void setOperatorErrorPrompt(OperatorErrorEntity operatorErrorPrompt) {
        this.operatorErrorPrompt = operatorErrorPrompt;
    }

    public FlowExMainPromptEntity getFlowExMainPrompt() {
        return flowExMainPrompt;
    }

    public void setFlowExMainPrompt(FlowExMainPromptEntity flowExMainPrompt) {
        this.flowExMainPrompt = flowExMainPrompt;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }

    public List<String> getExceptionReplaceMsg() {
        return exceptionReplaceMsg;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this object.
     */
    public void setExceptionReplaceMsg(List<String> exceptionReplaceMsg) {
        this.exceptionReplaceMsg = exceptionReplaceMsg;
    }
}

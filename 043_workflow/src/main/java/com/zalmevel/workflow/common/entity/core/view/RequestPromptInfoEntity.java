/*
 * Serializable carrier for one system prompt message, holding a prompt type, a title, short
 * content, an optional flow exception type and a free-form detail map. It holds only fields and
 * plain accessors, with no defaults, so every field is null until its setter runs.
 */
package com.zalmevel.workflow.common.entity.core.view;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.PromptTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * 系统信息实体类
 *
 **/
public class RequestPromptInfoEntity implements Serializable {

    /**
     * 类型，并确定消息内容内容解析方式
     */
    private PromptTypeEnum promptType;

    /**
     * 消息标题
     */
    private String msgTitle;

    /**
     * 消息简要内容
     */
    private String msgContent;

    /**
     * 流程异常类型
     */
    private RequestFlowExceptionTypeEnum flowExceptionType;

    /**
     * 消息详细信息
     */
    private Map<String, Object> msgDetail;

    public PromptTypeEnum getPromptType() {
        return promptType;
    }

    public void setPromptType(PromptTypeEnum promptType) {
        this.promptType = promptType;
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

    public RequestFlowExceptionTypeEnum getFlowExceptionType() {
        return flowExceptionType;
    }

    public void setFlowExceptionType(RequestFlowExceptionTypeEnum flowExceptionType) {
        this.flowExceptionType = flowExceptionType;
    }

    /**
     * Returns the stored map itself, not a copy, so mutating the result changes this prompt; it is
     * null until setMsgDetail is called.
     */
    public Map<String, Object> getMsgDetail() {
        return msgDetail;
    }

    public void setMsgDetail(Map<String, Object> msgDetail) {
        this.msgDetail = msgDetail;
    }
}

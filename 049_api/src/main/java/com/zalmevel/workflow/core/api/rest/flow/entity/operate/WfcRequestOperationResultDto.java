/*
 * Holds the outcome returned from a workflow operation. It carries a success status that starts
 * true, the request id and several forms of its name, a result type and message, flow log strings,
 * a free-form map of extra values and a payload of type T. ToStringSerializer writes requestId as
 * a JSON string. As a result, a 64-bit id such as 9007199254740993 is not rounded to
 * 9007199254740992 by JavaScript clients that parse numbers as doubles.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.Map;

/**
 * @description: 流程操作返回体
 **/
public class WfcRequestOperationResultDto<T> implements Serializable {

    /**
     * Starts true, so a result counts as successful unless something calls setStatus(false).
     */
    private boolean status = true;

    /**
     * 请求id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;

    /**
     * 请求名称
     */
    private String requestName;

    private String requestNameHtml;

    private String requestNameTitle;

    /**
     * Free-form string; no set of allowed values is enforced here.
     */
    private String resultType;

    private String resultMessage;

    private String exceptionFlowLog;

    /**
     * Stored beside exceptionFlowLog; both are plain strings set by the operation code.
     */
    private String flowLogDetail;
    /**
     * 拓展参数返回
     */
    private Map<String, Object> expandParam;

    /**
     * 扩展数据
     */
    private T data;

    /**
     * 是否保存草稿
     */
    private boolean isDraft;

    /**
     * Boxed Long, null until set, and written as a plain JSON number.
     */
    private Long commentId;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getRequestNameHtml() {
        return requestNameHtml;
    }

    public void setRequestNameHtml(String requestNameHtml) {
        this.requestNameHtml = requestNameHtml;
    }

    public String getRequestNameTitle() {
        return requestNameTitle;
    }

    public void setRequestNameTitle(String requestNameTitle) {
        this.requestNameTitle = requestNameTitle;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getExceptionFlowLog() {
        return exceptionFlowLog;
    }

    public void setExceptionFlowLog(String exceptionFlowLog) {
        this.exceptionFlowLog = exceptionFlowLog;
    }

    public String getFlowLogDetail() {
        return flowLogDetail;
    }

    public void setFlowLogDetail(String flowLogDetail) {
        this.flowLogDetail = flowLogDetail;
    }

    public Map<String, Object> getExpandParam() {
        return expandParam;
    }

    public void setExpandParam(Map<String, Object> expandParam) {
        this.expandParam = expandParam;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * The JavaBean property name is draft, since the getter is isDraft and the setter is setDraft.
     */
    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean draft) {
        isDraft = draft;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }
}

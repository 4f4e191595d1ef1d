/*
 * Carries the outcome of a workflow operation back to the caller: a success flag, the request id
 * and name variants, an error type and message, log text, free-form extra parameters and a payload
 * of caller-chosen type T. Every field has only a getter and setter, and status starts as true.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.Map;

/**
 * Implements Serializable, but Java serialization of an instance succeeds only if the runtime
 * values held in data and expandParam are serializable too.
 */
public class WfcRequestOperationResultDto<T> implements Serializable {

    /**
     * 操作状态:true-成功;false-失败
     */
    private boolean status = true;

    /**
     * 流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;

    /**
     * 流程名称
     */
    private String requestName;

    private String requestNameHtml;

    private String requestNameTitle;

    /**
     * 操作失败时,resultType为error,result即为错误信息
     */
    private String resultType;

    /**
     * 操作失败时,resultType为error,result即为错误信息
     */
    private String resultMessage;

    /**
     * 异常流转日志
     */
    private String exceptionFlowLog;
    /**
     * 流程优化打印日志
     */
    private String flowLogDetail;

    /**
     * 扩展业务属性
     */
    private Map<String, Object> expandParam;

    /**
     * 自定义业务数据
     */
    private T data;

    /**
     * 是否草稿
     */
    private boolean isDraft;

    private Long commentId;

    /**
     * The field starts true, so a freshly created result reports success until setStatus(false) is
     * called.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * On Jackson output the ToStringSerializer on the field writes the id as a JSON string. For
     * example, 1234567890123456789 becomes "1234567890123456789", which keeps every digit for
     * JavaScript clients, whose numbers lose exact integers beyond 2^53.
     */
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

    /**
     * Per the field comment, a failed operation carries error here with the text in resultMessage;
     * nothing in this class sets either field when status changes.
     */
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

    /**
     * Returns whatever payload was set, typed by the caller's choice of T, or null if none was
     * set.
     */
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Backed by the field isDraft, but the isDraft/setDraft pair names the bean property draft.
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

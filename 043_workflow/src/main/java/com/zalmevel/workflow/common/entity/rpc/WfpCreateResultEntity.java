/*
 * Holds the outcome of a workflow-creation RPC: the new workflow id, the related form id, a
 * success flag with a message, detail log lines, and a free-form map for extra values. Unlike the
 * request types, its long ids carry no ToStringSerializer, so Jackson writes them as JSON numbers.
 */
package com.zalmevel.workflow.common.entity.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WfpCreateResultEntity implements Serializable {
    private long workflowId;
    private long relateFormId;
    /**
     * Defaults to false, so a result that is never marked reads as a failure.
     */
    private boolean success;
    private String msg;
    /**
     * Starts null, unlike otherParams, so readers must handle a missing log.
     */
    private List<String> detailLog;
    /**
     * Starts as an empty mutable HashMap so entries can be put without a null check, though
     * setOtherParams may still replace it with null.
     */
    private Map<String, Object> otherParams =new HashMap<>();

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getRelateFormId() {
        return relateFormId;
    }

    public void setRelateFormId(long relateFormId) {
        this.relateFormId = relateFormId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<String> getDetailLog() {
        return detailLog;
    }

    public void setDetailLog(List<String> detailLog) {
        this.detailLog = detailLog;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    @Override
    public String toString() {
        return "WfpCreateResultEntity{" +
                "workflowId=" + workflowId +
                ", relateFormId=" + relateFormId +
                ", success=" + success +
                ", msg='" + msg + '\'' +
                ", detailLog=" + detailLog +
                ", otherParams=" + otherParams +
                '}';
    }
}

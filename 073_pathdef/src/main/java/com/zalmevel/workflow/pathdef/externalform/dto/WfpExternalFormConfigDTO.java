/*
 * Serializable holder for one workflow's id, its API parameter text and two related log strings,
 * with a toString for diagnostics.
 */
package com.zalmevel.workflow.pathdef.externalform.dto;

import java.io.Serializable;

/**
 * 外部表单配置实体DTO
 */
public class WfpExternalFormConfigDTO implements Serializable {

    /**
     * Primitive long, so an unset workflow id reads as 0, not null.
     */
    private long workflowId;
    private String apiParams;
    private String apiParamsLog;
    private String apiParamsLogOld;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getApiParams() {
        return apiParams;
    }

    public void setApiParams(String apiParams) {
        this.apiParams = apiParams;
    }

    public String getApiParamsLog() {
        return apiParamsLog;
    }

    public void setApiParamsLog(String apiParamsLog) {
        this.apiParamsLog = apiParamsLog;
    }

    public String getApiParamsLogOld() {
        return apiParamsLogOld;
    }

    public void setApiParamsLogOld(String apiParamsLogOld) {
        this.apiParamsLogOld = apiParamsLogOld;
    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes even when null, e.g. apiParams='null'.
        return "WfpExternalFormConfigDTO{" +
                "workflowId=" + workflowId +
                ", apiParams='" + apiParams + '\'' +
                ", apiParamsLog='" + apiParamsLog + '\'' +
                ", apiParamsLogOld='" + apiParamsLogOld + '\'' +
                '}';
    }
}

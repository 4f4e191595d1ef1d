/*
 * Reports the outcome of importing a chart: a success flag, the resulting workflow id, an error
 * text, maps from chart cell ids to node and link ids, and a free-form map for anything else. Only
 * otherParams is created on demand; the two id maps stay null until they are set.
 */
package com.zalmevel.workflow.common.dto.chart;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WfpBpmImportResultDto implements Serializable {

    /**
     * 是否成功
     */
    private boolean success;

    /**
     * 工作流id
     */
    private long workflowId;

    /**
     * 错误信息
     */
    private String errorInfo;

    /**
     * Keyed by cell id, with the matching node id as the value; both are strings.
     */
    private Map<String, String> cellId2nodeIdMap;

    private Map<String, String> cellId2linkIdMap;

    private Map<String, Object> otherParams;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public Map<String, String> getCellId2nodeIdMap() {
        return cellId2nodeIdMap;
    }

    public void setCellId2nodeIdMap(Map<String, String> cellId2nodeIdMap) {
        this.cellId2nodeIdMap = cellId2nodeIdMap;
    }

    public Map<String, String> getCellId2linkIdMap() {
        return cellId2linkIdMap;
    }

    public void setCellId2linkIdMap(Map<String, String> cellId2linkIdMap) {
        this.cellId2linkIdMap = cellId2linkIdMap;
    }

    /**
     * Creates an empty HashMap on the first call that finds the field null, so callers can put
     * entries straight away. A null passed to setOtherParams is replaced the same way on the next
     * get.
     */
    public Map<String, Object> getOtherParams() {
        if(otherParams == null) {
            otherParams = new HashMap<>();
        }
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}

/*
 * Bundles the inputs passed around a request-data extraction: a tenant key, one or many workflow
 * ids, a request id, source and destination node ids, a start and end time for the sync window,
 * and a list of request ids. It only stores values. Which fields a caller fills depends on the
 * step that uses it.
 */
package com.zalmevel.workflow.common.dto.report.extract;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class WfrDataExtractCommonDTO implements Serializable {
    /**
     * 租户key
     */
    private String tenantKey;

    private List<Long> workflowIds;

    /**
     * Kept separately from workflowIds, and nothing ties the two together, so a caller may set
     * one, both or neither.
     */
    private Long workflowId;

    private Long requestId;

    private Long nodeId;

    /**
     * 目标节点id
     */
    private Long destNodeId;

    /**
     * 同步请求数据开始时间
     */
    LocalDateTime extractStartDateTime;

    /**
     * 同步请求数据结束时间
     */
    LocalDateTime extractEndDateTime;

    /**
     * 数据抽取前后的请求ids
     */
    private List<Long> requestIds;

    public List<Long> getRequestIds() {
        return requestIds;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list are seen through
     * getRequestIds.
     */
    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getDestNodeId() {
        return destNodeId;
    }

    public void setDestNodeId(Long destNodeId) {
        this.destNodeId = destNodeId;
    }

    public List<Long> getWorkflowIds() {
        return workflowIds;
    }

    /**
     * Keeps the given list reference as is, so the caller and this object share one list.
     */
    public void setWorkflowIds(List<Long> workflowIds) {
        this.workflowIds = workflowIds;
    }

    /**
     * The field has no access modifier, so code in this package can also read it directly without
     * this getter.
     */
    public LocalDateTime getExtractStartDateTime() {
        return extractStartDateTime;
    }

    public void setExtractStartDateTime(LocalDateTime extractStartDateTime) {
        this.extractStartDateTime = extractStartDateTime;
    }

    public LocalDateTime getExtractEndDateTime() {
        return extractEndDateTime;
    }

    public void setExtractEndDateTime(LocalDateTime extractEndDateTime) {
        this.extractEndDateTime = extractEndDateTime;
    }
}

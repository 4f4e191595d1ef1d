/*
 * Mutable bean that holds one workflow's name, id, type, source name, version, active workflow id,
 * delete marker and detail-table details for condition information. Nothing in it checks or links
 * the values: each field is only written through its setter and read back through its getter.
 * Unset numeric fields stay 0, detailTable stays false and the two String fields stay null.
 */
package com.zalmevel.workflow.pathdef.condition.entity;

/**
 * 流程条件信息实体
 */
public class ConditionInfoEntity {
    private String workflowName;        // 流程名称
    private long workflowId;            // 流程ID
    private long workflowType;          // 流程类型ID
    private String workflowTypeName;    // 流程类型名称
    private String sourceName;          // 应用功能名称
    private int versionId;              // 版本ID
    /**
     * Held separately from workflowId; the class does not derive one id from the other.
     */
    private long activeWfId;            // 活动流程ID
    /**
     * No set of allowed values is enforced here, so any int is stored as given.
     */
    private int deleteType;             // 删除标记
    private boolean detailTable;        // 是否字段中包含明细表字段
    /**
     * Independent of detailTable, so it keeps its value even when detailTable is false.
     */
    private long detailTableId;         // 明细表ID

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
    }

    public String getWorkflowTypeName() {
        return workflowTypeName;
    }

    public void setWorkflowTypeName(String workflowTypeName) {
        this.workflowTypeName = workflowTypeName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public long getActiveWfId() {
        return activeWfId;
    }

    public void setActiveWfId(long activeWfId) {
        this.activeWfId = activeWfId;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public boolean isDetailTable() {
        return detailTable;
    }

    public void setDetailTable(boolean detailTable) {
        this.detailTable = detailTable;
    }

    public long getDetailTableId() {
        return detailTableId;
    }

    public void setDetailTableId(long detailTableId) {
        this.detailTableId = detailTableId;
    }
}

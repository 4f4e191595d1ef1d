/*
 * Describes a reject application on a flow request: the node that applied and its text, the node
 * that approves, a status, timestamps, creator, tenant, data source and a signature-input map. The
 * long ids are written to JSON as strings through ToStringSerializer, which keeps every digit for
 * clients that read numbers as doubles.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.time.LocalDateTime;
import java.util.Map;

public class RejectApplyEntity {

    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long applyNodeId;
    @JsonSerialize(using = ToStringSerializer.class)
    private String applyNodeName;
    private String applyContext;
    @JsonSerialize(using = ToStringSerializer.class)
    private long approveNodeId;
    private String approveNodeName;
    /**
     * status, deleteType and datasrc are raw ints whose meanings are not defined here; each
     * defaults to 0.
     */
    private int status;
    /**
     * createTime and updateTime are LocalDateTime values and carry no time zone.
     */
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    private String creatorName ;
    private int deleteType;
    private String tenantKey;
    private int datasrc;
    //签字意见
    private Map<String, Object> signInputData;

    /**
     * Leaves all fields at their defaults: the ids and ints are 0, and the strings, times and map
     * are null.
     */
    public RejectApplyEntity() {
    }

    /**
     * Sets eleven core fields. updateTime, creatorName, deleteType, datasrc and signInputData are
     * not parameters, so they stay null or 0 until set.
     */
    public RejectApplyEntity(long id, long requestId, long applyNodeId, String applyNodeName, String applyContext, long approveNodeId, String approveNodeName, int status, LocalDateTime createTime, long creator, String tenantKey) {
        this.id = id;
        this.requestId = requestId;
        this.applyNodeId = applyNodeId;
        this.applyNodeName = applyNodeName;
        this.applyContext = applyContext;
        this.approveNodeId = approveNodeId;
        this.approveNodeName = approveNodeName;
        this.status = status;
        this.createTime = createTime;
        this.creator = creator;
        this.tenantKey = tenantKey;
    }

    /**
     * creatorName is not part of either constructor and must be set separately.
     */
    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getApplyNodeId() {
        return applyNodeId;
    }

    public void setApplyNodeId(long applyNodeId) {
        this.applyNodeId = applyNodeId;
    }

    public String getApplyNodeName() {
        return applyNodeName;
    }

    public void setApplyNodeName(String applyNodeName) {
        this.applyNodeName = applyNodeName;
    }

    public String getApplyContext() {
        return applyContext;
    }

    public void setApplyContext(String applyContext) {
        this.applyContext = applyContext;
    }

    public long getApproveNodeId() {
        return approveNodeId;
    }

    public void setApproveNodeId(long approveNodeId) {
        this.approveNodeId = approveNodeId;
    }

    public String getApproveNodeName() {
        return approveNodeName;
    }

    public void setApproveNodeName(String approveNodeName) {
        this.approveNodeName = approveNodeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
    }

    /**
     * Returns the stored map itself, so changes made through it show in this entity.
     */
    public Map<String, Object> getSignInputData() {
        return signInputData;
    }

    public void setSignInputData(Map<String, Object> signInputData) {
        this.signInputData = signInputData;
    }
}

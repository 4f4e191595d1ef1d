/*
 * Records one node deletion for a workflow: the standard audit columns plus the deleted node's
 * name, when it was deleted, who deleted it and from which client address, and an int scene code.
 * It is a bare bean whose fields are filled through setters and read through getters with no
 * checks. Several long ids are annotated so Jackson writes them as JSON strings, which keeps
 * values above 2^53 exact for clients that read JSON numbers as doubles.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.base;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 标识：节点删除历史实体类
 */
public class WfpDelLogEntity implements Serializable {

    /**
     * ToStringSerializer turns this long into a JSON string such as "123". The same applies to
     * workflowId, nodeId and deleteOperator, but creator has no such annotation and stays a JSON
     * number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    private LocalDateTime createTime;
    private LocalDateTime updateTime;

    private long creator;

    private int deleteType;

    private String tenantKey;

    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    // 删除名称
    private String deleteName;
    /**
     * The deletion moment is held in its own field, apart from createTime and updateTime, so it is
     * not derived from the row's audit times.
     */
    private LocalDateTime deleteTime;
    // 删除操作人员
    @JsonSerialize(using = ToStringSerializer.class)
    private long deleteOperator;
    // 删除人员名称
    private String deleteOperatorName;
    // 客户端ip
    private String clientip;
    // 删除场景
    private int scene;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getDeleteName() {
        return deleteName;
    }

    public void setDeleteName(String deleteName) {
        this.deleteName = deleteName;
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

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public LocalDateTime getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(LocalDateTime deleteTime) {
        this.deleteTime = deleteTime;
    }

    /**
     * Returns the raw long; the string form applies only when Jackson serializes the field, not to
     * this Java value.
     */
    public long getDeleteOperator() {
        return deleteOperator;
    }

    public void setDeleteOperator(long deleteOperator) {
        this.deleteOperator = deleteOperator;
    }

    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public String getDeleteOperatorName() {
        return deleteOperatorName;
    }

    public void setDeleteOperatorName(String deleteOperatorName) {
        this.deleteOperatorName = deleteOperatorName;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }
}

/*
 * Holds extended configuration for a free node, scoped by workflow, node and request ids, with one
 * int edit flag alongside the usual audit columns. Values move in and out through plain getters
 * and setters with no validation. Jackson writes the id, workflowId, nodeId and requestId longs as
 * JSON strings, while creator stays a number.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.base;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 标识：自由节点扩展配置实体类
 */
public class WfpFreeNodeExtendConfigEntity implements Serializable {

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
    /**
     * As a primitive long, an unset requestId reads 0, which cannot be told apart from an explicit
     * 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    /**
     * The meaning of each isedit value is not fixed here; the field defaults to 0 and is
     * serialized as a plain JSON number.
     */
    private int isedit;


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

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getIsedit() {
        return isedit;
    }

    public void setIsedit(int isedit) {
        this.isedit = isedit;
    }
}

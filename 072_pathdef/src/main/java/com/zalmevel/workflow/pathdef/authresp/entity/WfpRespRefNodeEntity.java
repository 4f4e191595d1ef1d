package com.zalmevel.workflow.pathdef.authresp.entity;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A node copied into a flow from an authorization-responsibility table that the flow references:
 * the copy (nodeId), the node it was copied from (oNodeId), the flow's sequence (seqId), the
 * referenced sequence (refSeqId) and the authresp node it replaces (respNodeId).
 */
public class WfpRespRefNodeEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long nodeId;
    private long oNodeId;
    private long seqId;
    private long refSeqId;
    private long respNodeId;
    private long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private int deleteType;
    private String tenantKey;

    public long getoNodeId() {
        return oNodeId;
    }

    public void setoNodeId(long oNodeId) {
        this.oNodeId = oNodeId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public long getRefSeqId() {
        return refSeqId;
    }

    public void setRefSeqId(long refSeqId) {
        this.refSeqId = refSeqId;
    }

    public long getRespNodeId() {
        return respNodeId;
    }

    public void setRespNodeId(long respNodeId) {
        this.respNodeId = respNodeId;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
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
}

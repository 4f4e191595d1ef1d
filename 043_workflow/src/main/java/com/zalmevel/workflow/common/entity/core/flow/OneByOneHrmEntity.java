/*
 * Holds one record for a request, a node and an operator group. It stores the operator, the group
 * detail, the receiving operators as one string and the pending operators as a list, plus audit
 * fields. It is a plain bean whose setters store values without checks. The long ids and
 * deleteType are primitives, so unset values read as 0.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class OneByOneHrmEntity implements Serializable {
    private long id;

    private long requestId;

    private long nodeId;

    /**
     * 节点分组id
     */
    private long optGroupId;

    /**
     * Group detail id; a primitive like the other ids, 0 when unset.
     */
    private long groupDetailId;

    /**
     * 操作人
     */
    private long operateId;

    /**
     * Receiving operators kept as a single String, while pendingOperatorIds is a List of Long;
     * nothing here converts between the two or keeps them in sync.
     */
    private String receiveOperatorIds;

    /**
     * 待办列表的操作人员
     */
    private List<Long> pendingOperatorIds;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private long creator;

    /**
     * Primitive int, 0 when unset; no value range is enforced.
     */
    private int deleteType;

    private String tenantKey;

    /**
     * Operation log id, 0 when none was set.
     */
    private long operateLogId;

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

    public long getGroupDetailId() {
        return groupDetailId;
    }

    public void setGroupDetailId(long groupDetailId) {
        this.groupDetailId = groupDetailId;
    }

    public String getReceiveOperatorIds() {
        return receiveOperatorIds;
    }

    public void setReceiveOperatorIds(String receiveOperatorIds) {
        this.receiveOperatorIds = receiveOperatorIds;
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

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getOptGroupId() {
        return optGroupId;
    }

    public void setOptGroupId(long optGroupId) {
        this.optGroupId = optGroupId;
    }

    public long getOperateId() {
        return operateId;
    }

    public void setOperateId(long operateId) {
        this.operateId = operateId;
    }

    public List<Long> getPendingOperatorIds() {
        return pendingOperatorIds;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through this
     * entity.
     */
    public void setPendingOperatorIds(List<Long> pendingOperatorIds) {
        this.pendingOperatorIds = pendingOperatorIds;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }
}

/*
 * Identifies one overtime entry for a consult: the request, node and node batch it belongs to, the
 * handling user, the timeout in milliseconds and the tenant. It is Serializable and compares by
 * value, so entries built separately with the same ids and timeout are equal.
 */
package com.zalmevel.workflow.common.entity.core.flow.consul;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.Objects;

public class ConsulOverTimeEntity implements Serializable {

    //请求id
    private long requestId;

    //节点id
    private long nodeId;

    //节点的batchid
    private long batchId;

    //处理人
    private WeaUser user;

    //超时时间
    private long overtimeHandleMs;

    //租户信息
    private String tenantKey;

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public long getOvertimeHandleMs() {
        return overtimeHandleMs;
    }

    public void setOvertimeHandleMs(long overtimeHandleMs) {
        this.overtimeHandleMs = overtimeHandleMs;
    }

    /**
     * Only requestId, nodeId, batchId and overtimeHandleMs take part; user and tenantKey are
     * ignored, so two entries that differ only in user are equal, and getClass() keeps a subclass
     * instance from ever equalling a base one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConsulOverTimeEntity that = (ConsulOverTimeEntity) o;
        return requestId == that.requestId &&
                nodeId == that.nodeId &&
                batchId == that.batchId &&
                overtimeHandleMs == that.overtimeHandleMs;
    }

    /**
     * Hashes exactly the fields equals compares; changing one set without the other breaks HashMap
     * and HashSet lookups.
     */
    @Override
    public int hashCode() {
        return Objects.hash(requestId, nodeId, batchId, overtimeHandleMs);
    }
}

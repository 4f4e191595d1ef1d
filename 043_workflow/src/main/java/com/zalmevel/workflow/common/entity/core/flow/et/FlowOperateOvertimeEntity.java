/*
 * Serializable row object for a node timeout record, per the class comment. It holds the request
 * and node it concerns, the operate round, the planned and actual finish times, the operate time
 * and the tenant key. Getters and setters only copy fields; no comparison of planned against
 * actual time happens here.
 */
package com.zalmevel.workflow.common.entity.core.flow.et;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 实例：api_flow_operate_overtime，节点超时实体
 */
public class FlowOperateOvertimeEntity implements Serializable {
    /**
     * Primitive ids default to 0 rather than null, so an unset id cannot be told apart from a
     * stored 0.
     */
    private long id;
    private long requestId;
    private long nodeId;
    /**
     * A plain int, so it reads 0 when never set.
     */
    private int operateRound;
    /**
     * The three LocalDateTime fields stay null until set, so callers comparing planned against
     * actual finish time must check for null first.
     */
    private LocalDateTime planFinishTime;
    private LocalDateTime actualFinishTime;
    private LocalDateTime operateDatetime;
    private String tenantKey;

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

    public int getOperateRound() {
        return operateRound;
    }

    public void setOperateRound(int operateRound) {
        this.operateRound = operateRound;
    }

    public LocalDateTime getPlanFinishTime() {
        return planFinishTime;
    }

    public void setPlanFinishTime(LocalDateTime planFinishTime) {
        this.planFinishTime = planFinishTime;
    }

    public LocalDateTime getActualFinishTime() {
        return actualFinishTime;
    }

    public void setActualFinishTime(LocalDateTime actualFinishTime) {
        this.actualFinishTime = actualFinishTime;
    }

    public LocalDateTime getOperateDatetime() {
        return operateDatetime;
    }

    public void setOperateDatetime(LocalDateTime operateDatetime) {
        this.operateDatetime = operateDatetime;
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
}

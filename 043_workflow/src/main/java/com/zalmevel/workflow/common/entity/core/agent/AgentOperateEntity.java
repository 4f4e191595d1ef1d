/*
 * Carries the data of one operate record: the request, workflow and node it belongs to, user and
 * operate ids for both the agent and the be-agent side, a leader id, the operator, a tenant key,
 * and two OperateRemarkEnum values so a caller can hold the current remark state beside the
 * earlier one. The class has no logic. Each field is written through a setter or the five-argument
 * constructor and read back unchanged.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;

import java.io.Serializable;
import java.time.LocalDateTime;

public class AgentOperateEntity implements Serializable {

    /**
     * The request, workflow and node fields give the record's context. As primitive longs they
     * read 0, not null, until set.
     */
    private long requestId;
    private String requestName;
    private long workflowId;
    private long nodeId;

    /**
     * id identifies this record and is one of the five fields the short constructor fills. userId,
     * agentOperateId and agentUserId are left for setters.
     */
    private long id;
    private long userId;
    private long agentOperateId;
    private long agentUserId;
    private LocalDateTime updateTime;
    /**
     * isRemark is the current remark state and preIsRemark the state before it. Both stay null
     * unless set, and the short constructor sets only isRemark.
     */
    private OperateRemarkEnum isRemark;
    private OperateRemarkEnum preIsRemark;

    /**
     * 操作人
     */
    private long processUser;

    /**
     * tenantKey is a String, so it stays null when never assigned, unlike the long ids, which stay
     * 0.
     */
    private String tenantKey;

    /**
     * beAgentOperateId and beAgentUserId mirror agentOperateId and agentUserId for the be-agent
     * side and, like them, default to 0.
     */
    private long beAgentOperateId;

    private long beAgentUserId;

    private long leaderId;

    public AgentOperateEntity() {
    }

    /**
     * Fills only id, updateTime, isRemark, processUser and tenantKey. Every other long stays 0,
     * and requestName and preIsRemark stay null.
     */
    public AgentOperateEntity(long id, LocalDateTime updateTime, OperateRemarkEnum isRemark, long processUser, String tenantKey) {
        this.id = id;
        this.updateTime = updateTime;
        this.isRemark = isRemark;
        this.processUser = processUser;
        this.tenantKey = tenantKey;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getAgentOperateId() {
        return agentOperateId;
    }

    public void setAgentOperateId(long agentOperateId) {
        this.agentOperateId = agentOperateId;
    }

    public long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public OperateRemarkEnum getPreIsRemark() {
        return preIsRemark;
    }

    public void setPreIsRemark(OperateRemarkEnum preIsRemark) {
        this.preIsRemark = preIsRemark;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public OperateRemarkEnum getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(OperateRemarkEnum isRemark) {
        this.isRemark = isRemark;
    }

    public long getProcessUser() {
        return processUser;
    }

    public void setProcessUser(long processUser) {
        this.processUser = processUser;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getBeAgentOperateId() {
        return beAgentOperateId;
    }

    public void setBeAgentOperateId(long beAgentOperateId) {
        this.beAgentOperateId = beAgentOperateId;
    }

    public long getBeAgentUserId() {
        return beAgentUserId;
    }

    public void setBeAgentUserId(long beAgentUserId) {
        this.beAgentUserId = beAgentUserId;
    }

    public long getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(long leaderId) {
        this.leaderId = leaderId;
    }
}

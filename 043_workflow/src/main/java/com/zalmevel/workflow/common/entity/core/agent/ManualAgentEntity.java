/*
 * Describes one agent assignment tied to a specific request, workflow and node, mapping a user
 * (userId, userType) to an agent user (agentUserId, agentUserType), with a status, an end time,
 * and audit and tenant columns. Both argument constructors set the same ten fields, and the longer
 * one also records createTime and creator. Neither touches endDateTime, updateTime, deleteType or
 * module, which keep their initial values until their setters run.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import java.io.Serializable;
import java.time.LocalDateTime;

public class ManualAgentEntity implements Serializable {

    private long id;
    /**
     * Together with workflowId and nodeId, places the assignment at one point of one request; all
     * three are zero when left unset.
     */
    private long requestId;
    private long workflowId;
    private long nodeId;
    private long userId;
    private int userType;
    private long agentUserId;
    private int agentUserType;
    /**
     * Only the no-argument constructor keeps this default of 1, since both argument constructors
     * overwrite it with their agentStatus argument.
     */
    private int agentStatus = 1;
    /**
     * Null until setEndDateTime is called, since no constructor assigns it.
     */
    private LocalDateTime endDateTime;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    /**
     * Zero in every instance until setModule is called, because no constructor takes a module
     * argument.
     */
    private long module = 0;
    private long creator;
    private int deleteType;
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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public int getAgentUserType() {
        return agentUserType;
    }

    public void setAgentUserType(int agentUserType) {
        this.agentUserType = agentUserType;
    }

    public int getAgentStatus() {
        return agentStatus;
    }

    public void setAgentStatus(int agentStatus) {
        this.agentStatus = agentStatus;
    }

    public LocalDateTime getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(LocalDateTime endDateTime) {
        this.endDateTime = endDateTime;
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

    public long getModule() {
        return module;
    }

    public void setModule(long module) {
        this.module = module;
    }

    public ManualAgentEntity() {
    }

    /**
     * Copies each argument into its field unchanged, with no checks. createTime and creator stay
     * null and zero, so those audit values have to come from the longer constructor or the
     * setters.
     */
    public ManualAgentEntity(long id, long requestId, long workflowId, long nodeId, long userId, int userType, long agentUserId, int agentUserType, int agentStatus, String tenantKey) {
        this.id = id;
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.userId = userId;
        this.userType = userType;
        this.agentUserId = agentUserId;
        this.agentUserType = agentUserType;
        this.agentStatus = agentStatus;
        this.tenantKey = tenantKey;
    }

    /**
     * Repeats the ten assignments of the constructor above instead of calling it, then also sets
     * createTime and creator, so a change to the shared fields must be made in both bodies.
     */
    public ManualAgentEntity(long id, long requestId, long workflowId, long nodeId, long userId, int userType, long agentUserId, int agentUserType, int agentStatus, LocalDateTime createTime, long creator, String tenantKey) {
        this.id = id;
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.userId = userId;
        this.userType = userType;
        this.agentUserId = agentUserId;
        this.agentUserType = agentUserType;
        this.agentStatus = agentStatus;
        this.createTime = createTime;
        this.creator = creator;
        this.tenantKey = tenantKey;
    }


}

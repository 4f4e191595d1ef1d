/*
 * Captures one agent action on a workflow request as a log row: the request, workflow and node,
 * the agent record with its type and mode, the represented and acting users with their types and
 * account ids, and a log type. The two value constructors fill the same seventeen fields. One
 * pulls them from an OperateAgentEntity, a UserAgentEntity and an AgentLogTypeEnum, the other
 * takes raw values. requestName, flowStatus, requestCreator, updateTime, deleteType and isRecover
 * are set by no constructor and are filled through setters.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;

import java.io.Serializable;
import java.time.LocalDateTime;

public class AgentLogEntity implements Serializable {

    /**
     * 主键id
     */
    private long id;
    
    /**
     * 请求名称
     */
    protected String requestName;

    /**
     * 请求id
     */
    private long requestId;

    /**
     * 请求创建人
     */
    private long requestCreator;

    /**
     * 请求状态
     */
    protected RequestFlowStatusEnum flowStatus;

    /**
     * 工作流程id
     */
    private long workflowId;

    /**
     * 节点id
     */
    private long nodeId;

    /**
     * 代理表主键
     */
    private long agentId;

    /**
     * 被代理人ID
     */
    private long userId;

    /**
     * 被代理人type
     */
    private int userType;

    /**
     * 被代理人账号
     */
    private long beAgentCid;

    /**
     * 代理人ID
     */
    private long agentUserId;

    /**
     * 代理人type
     */
    private int agentUserType;

    /**
     * 代理人账号
     */
    private long agentCid;

    /**
     * 代理类型
     */
    private int agentType;

    /**
     * 日志类型
     */
    private int logType;

    /**
     * 代理模式
     */
    private long module = 0;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    /**
     * Boxed Long: both value constructors assign it, but the no-argument one leaves it null.
     */
    private Long creator;

    /**
     * Set only through its setter; otherwise it stays null.
     */
    private Integer deleteType;

    private String tenantKey;

    /**
     * 是否已撤回
     */
    private Integer isRecover;

    /**
     * No constructor sets requestName; because the field is protected, same-package and subclass
     * code can also write it directly besides this setter.
     */
    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /**
     * Holds the enum itself rather than a numeric code and, like requestName, is left null by
     * every constructor.
     */
    public RequestFlowStatusEnum getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(RequestFlowStatusEnum flowStatus) {
        this.flowStatus = flowStatus;
    }

    /**
     * Draws request, workflow, node, both users, creation time, creator and tenant from
     * operateAgentEntity, and the agent record id, agent type and module from userAgentEntity;
     * none of the three arguments may be null.
     */
    public AgentLogEntity(long id, OperateAgentEntity operateAgentEntity, UserAgentEntity userAgentEntity,
        AgentLogTypeEnum agentLogTypeEnum) {
        this.id = id;
        this.requestId = operateAgentEntity.getRequestId();
        this.workflowId = operateAgentEntity.getWorkflowId();
        this.nodeId = operateAgentEntity.getNodeId();
        this.agentId = userAgentEntity.getAgentId();
        this.userId = operateAgentEntity.getUserId();
        this.userType = operateAgentEntity.getUserType();
        this.beAgentCid = operateAgentEntity.getBeAgentCid();
        this.agentUserId = operateAgentEntity.getAgentUserId();
        this.agentUserType = operateAgentEntity.getAgentUserType();
        this.agentCid = operateAgentEntity.getAgentCid();
        this.agentType = userAgentEntity.getAgentType();
        // Stores the enum's numeric log type rather than the enum itself, unlike flowStatus.
        this.logType = agentLogTypeEnum.getLogType();
        this.module = userAgentEntity.getModule();
        // The log's creation time and creator are those of the operation, not the moment this
        // object is built.
        this.createTime = operateAgentEntity.getCreateTime();
        this.creator = operateAgentEntity.getCreator();
        this.tenantKey = operateAgentEntity.getTenantKey();

    }

    /**
     * Fills the same seventeen fields as the constructor above from raw values; module arrives as
     * an int and widens into the long field.
     */
    public AgentLogEntity(long id, long requestId, long workflowId, long nodeId,
        long agentId, long userId, int userType, long beAgentCid, long agentUserId, int agentUserType,
        long agentCid, int agentType, int logType, int module,
        LocalDateTime createTime, Long creator, String tenantKey) {
        this.id = id;
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.agentId = agentId;
        this.userId = userId;
        this.userType = userType;
        this.beAgentCid = beAgentCid;
        this.agentUserId = agentUserId;
        this.agentUserType = agentUserType;
        this.agentCid = agentCid;
        this.agentType = agentType;
        this.logType = logType;
        this.module = module;
        this.createTime = createTime;
        this.creator = creator;
        this.tenantKey = tenantKey;
    }

    /**
     * Leaves ids and module at 0 and every object field null until setters run.
     */
    public AgentLogEntity() {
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

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * requestCreator is set by no constructor, so it reads 0 until setRequestCreator runs.
     */
    public long getRequestCreator() {
        return requestCreator;
    }

    public void setRequestCreator(long requestCreator) {
        this.requestCreator = requestCreator;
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

    public long getBeAgentCid() {
        return beAgentCid;
    }

    public void setBeAgentCid(long beAgentCid) {
        this.beAgentCid = beAgentCid;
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

    public long getAgentCid() {
        return agentCid;
    }

    public void setAgentCid(long agentCid) {
        this.agentCid = agentCid;
    }

    public int getAgentType() {
        return agentType;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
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

    /**
     * Returns a long, while AgentEntity keeps its module as an int.
     */
    public long getModule() {
        return module;
    }

    public void setModule(long module) {
        this.module = module;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Boxed: null until setIsRecover is called, as no constructor sets it.
     */
    public Integer getIsRecover() {
        return isRecover;
    }

    public void setIsRecover(Integer isRecover) {
        this.isRecover = isRecover;
    }
}

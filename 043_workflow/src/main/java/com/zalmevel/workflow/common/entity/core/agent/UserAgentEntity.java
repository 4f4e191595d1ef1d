/*
 * Bundles an agent relationship: the agent and agent-detail ids, the represented user and the
 * agent user, and a module code. It also carries the request and workflow it applies to, a list of
 * assistant users, and enum identity and assistant types. The copy constructor fills only the
 * eight values it reads from an AgentAndAgentDtEntity. The request, workflow, assistant and
 * identity fields stay zero or null until their setters run.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.agent.AgentIdentityType;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

public class UserAgentEntity implements Serializable {
    private long requestId;
    private long workflowId;
    private long agentId;
    private long agentDtId;
    private int agentType;
    private long userId;
    private int userType;
    private long agentUserId;
    private int agentUserType;
    /**
     * An int here, while AgentTemplateEntity and ManualAgentEntity store module as a long.
     */
    private int module;
    /**
     * The setter stores the given list reference itself, so later changes the caller makes to that
     * list are visible through this entity.
     */
    private List<WeaUser> assistantUsers;
    private AgentIdentityType agentUserIdentityType;
    /**
     * Holds an AgentAssistantType constant directly, not the int code from getType() that
     * AgentTemplateEntity stores.
     */
    private AgentAssistantType assistantType;

    public AgentIdentityType getAgentUserIdentityType() {
        return agentUserIdentityType;
    }

    public void setAgentUserIdentityType(AgentIdentityType agentUserIdentityType) {
        this.agentUserIdentityType = agentUserIdentityType;
    }

    public AgentAssistantType getAssistantType() {
        return assistantType;
    }

    public void setAssistantType(AgentAssistantType assistantType) {
        this.assistantType = assistantType;
    }

    public List<WeaUser> getAssistantUsers() {
        return assistantUsers;
    }

    public void setAssistantUsers(List<WeaUser> assistantUsers) {
        this.assistantUsers = assistantUsers;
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

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public int getAgentType() {
        return agentType;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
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

    public long getAgentDtId() {
        return agentDtId;
    }

    public void setAgentDtId(long agentDtId) {
        this.agentDtId = agentDtId;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public UserAgentEntity() {
    }

    /**
     * Reads each value through one getter call on the argument, so a null argument throws a
     * NullPointerException at the first assignment. Nothing is checked or converted beyond Java's
     * assignment rules.
     */
    public UserAgentEntity(AgentAndAgentDtEntity agentAndAgentDtEntity) {
        this.agentId = agentAndAgentDtEntity.getAgentId();
        this.agentDtId = agentAndAgentDtEntity.getAgentDtId();
        this.agentType = agentAndAgentDtEntity.getAgentType();
        this.userId = agentAndAgentDtEntity.getUserId();
        this.userType = agentAndAgentDtEntity.getUserType();
        this.agentUserId = agentAndAgentDtEntity.getAgentUserId();
        this.agentUserType = agentAndAgentDtEntity.getAgentUserType();
        this.module = agentAndAgentDtEntity.getModule();
    }
}

/*
 * Serializable input holder for creating agent data: the user, a main user, a belongTo id, an
 * agent-all flag, lists of workflow types and workflow ids, and an optional agent user. It has no
 * no-argument constructor, so every instance must start from a userId. agentAll starts false.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgentCreateEntity implements Serializable {
    private Long userId;
    private Long mainUserId;
    private Long belongTo;
    private boolean agentAll;
    /**
     * Both lists start empty, so getters return a usable list unless a setter has stored null in
     * it.
     */
    private List<Long> workflowtypes = new ArrayList<>();
    private List<Long> workflowids = new ArrayList<>();
    private Long agentUserId;

    /**
     * Leaves agentUserId, mainUserId and belongTo null.
     */
    public AgentCreateEntity(Long userId) {
        this.userId = userId;
    }

    /**
     * Sets only the user and agent user; mainUserId and belongTo stay null until their setters are
     * called.
     */
    public AgentCreateEntity(Long userId, Long agentUserId) {
        this.userId = userId;
        this.agentUserId = agentUserId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getMainUserId() {
        return mainUserId;
    }

    public void setMainUserId(Long mainUserId) {
        this.mainUserId = mainUserId;
    }

    public Long getBelongTo() {
        return belongTo;
    }

    public void setBelongTo(Long belongTo) {
        this.belongTo = belongTo;
    }

    public boolean isAgentAll() {
        return agentAll;
    }

    public void setAgentAll(boolean agentAll) {
        this.agentAll = agentAll;
    }

    public List<Long> getWorkflowtypes() {
        return workflowtypes;
    }

    public void setWorkflowtypes(List<Long> workflowtypes) {
        this.workflowtypes = workflowtypes;
    }

    public List<Long> getWorkflowids() {
        return workflowids;
    }

    public void setWorkflowids(List<Long> workflowids) {
        this.workflowids = workflowids;
    }


    public Long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(Long agentUserId) {
        this.agentUserId = agentUserId;
    }

}

/*
 * Mutable serializable holder that ties one agent id to two lists of OperateEntity records and one
 * AgentBackEntity. Every field starts at null or zero and is filled only through setters, and the
 * getters hand back the stored list references themselves.
 */
package com.zalmevel.workflow.core.entity.agent;

import com.zalmevel.workflow.common.entity.core.agent.AgentBackEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;

import java.io.Serializable;
import java.util.List;

public class AgentBackRunningDataEntity implements Serializable {
    private long agentId;
    private List<OperateEntity> backOperateEntity;
    /**
     * Kept separate from backOperateEntity, and no method here merges the two lists, so callers
     * must read both.
     */
    private List<OperateEntity> assistantBackOperateEntity;
    private AgentBackEntity agentBackEntity;

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public List<OperateEntity> getBackOperateEntity() {
        return backOperateEntity;
    }

    public void setBackOperateEntity(List<OperateEntity> backOperateEntity) {
        this.backOperateEntity = backOperateEntity;
    }

    public AgentBackEntity getAgentBackEntity() {
        return agentBackEntity;
    }

    public void setAgentBackEntity(AgentBackEntity agentBackEntity) {
        this.agentBackEntity = agentBackEntity;
    }

    public List<OperateEntity> getAssistantBackOperateEntity() {
        return assistantBackOperateEntity;
    }

    public void setAssistantBackOperateEntity(List<OperateEntity> assistantBackOperateEntity) {
        this.assistantBackOperateEntity = assistantBackOperateEntity;
    }
}

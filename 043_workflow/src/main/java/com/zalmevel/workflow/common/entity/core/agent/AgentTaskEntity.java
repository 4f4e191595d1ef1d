/*
 * Identifies an agent task by agent id, task type and an overtime value named in milliseconds, and
 * carries the tenant key and the agent's base data alongside. equals and hashCode both use only
 * agentId, overtimeHandleMs and agentTaskType. Hash-based collections therefore treat tasks with
 * matching values as one, even when their tenant or base info differ.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import com.zalmevel.workflow.common.constant.core.agent.AgentTaskTypeEnum;

import java.io.Serializable;
import java.util.Objects;

public class AgentTaskEntity implements Serializable {

    private long agentId;

    /**
     * This field is compared in equals and hashed, so changing it after the task is placed in a
     * HashSet or used as a HashMap key leaves the entry unreachable.
     */
    private long overtimeHandleMs;

    private AgentTaskTypeEnum agentTaskType;

    /**
     * tenantKey and agentBaseInfo are not part of equality.
     */
    private String tenantKey;

    private AgentEntity agentBaseInfo;

    public AgentTaskEntity() {
    }

    public AgentTaskEntity(long agentId, long overtimeHandleMs, AgentTaskTypeEnum agentTaskType, String tenantKey, AgentEntity agentBaseInfo) {
        this.agentId = agentId;
        this.overtimeHandleMs = overtimeHandleMs;
        this.agentTaskType = agentTaskType;
        this.tenantKey = tenantKey;
        this.agentBaseInfo = agentBaseInfo;
    }

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public AgentTaskTypeEnum getAgentTaskType() {
        return agentTaskType;
    }

    public void setAgentTaskType(AgentTaskTypeEnum agentTaskType) {
        this.agentTaskType = agentTaskType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getOvertimeHandleMs() {
        return overtimeHandleMs;
    }

    public void setOvertimeHandleMs(long overtimeHandleMs) {
        this.overtimeHandleMs = overtimeHandleMs;
    }

    public AgentEntity getAgentBaseInfo() {
        return agentBaseInfo;
    }

    public void setAgentBaseInfo(AgentEntity agentBaseInfo) {
        this.agentBaseInfo = agentBaseInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            // this is never null, so a null argument always yields false.
            return this == null ? true : false;
        }
        if (obj instanceof AgentTaskEntity) {
            AgentTaskEntity agentTaskEntity = (AgentTaskEntity) obj;
            if (agentTaskEntity.getAgentId() != this.agentId) {
                return false;
            }
            // Enum constants are singletons, so == compares task types correctly, and two null
            // types also match.
            if (agentTaskEntity.getAgentTaskType() != this.agentTaskType) {
                return false;
            }
            if (agentTaskEntity.getOvertimeHandleMs() != this.overtimeHandleMs) {
                return false;
            }
            // For example, tasks with agentId 5, the same type and 60000 ms but different tenant
            // keys are equal.
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal tasks always get the same hash code.
        return Objects.hash(agentId, overtimeHandleMs, agentTaskType);
    }
}

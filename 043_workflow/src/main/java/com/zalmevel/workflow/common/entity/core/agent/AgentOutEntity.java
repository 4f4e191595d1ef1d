/*
 * Gathers the outputs of an agent operation in one serializable holder: operate event data,
 * operate entities, operate-agent entities, agent logs, be-agent operate entities and agent ids.
 * Each getter creates an empty ArrayList when its field is null. A caller can therefore always add
 * to the returned list, and the additions stay in this object.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgentOutEntity implements Serializable {

    /**
     * The fields are package-private, so code in this package can read them directly and see null
     * where the getter would have created a list.
     */
    List<RequestOperateEventDataEntity> operateEventData;

    List<OperateEntity> operateEntityList;

    List<OperateAgentEntity> operateAgentEntityList;

    /**
     * These two fields start as empty lists, yet their getters still keep the null check.
     */
    List<AgentLogEntity> agentLogEntityList = new ArrayList<>();
    List<AgentOperateEntity> beAagentOperateEntityList = new ArrayList<>();

    List<Long> agentIds;

    public List<RequestOperateEventDataEntity> getOperateEventData() {
        if (operateEventData == null) {
            operateEventData = new ArrayList<>();
        }
        return operateEventData;
    }

    public List<OperateEntity> getOperateEntityList() {
        if (operateEntityList == null) {
            operateEntityList = new ArrayList<>();
        }
        return operateEntityList;
    }

    public List<OperateAgentEntity> getOperateAgentEntityList() {
        if (operateAgentEntityList == null) {
            operateAgentEntityList = new ArrayList<>();
        }
        return operateAgentEntityList;
    }

    public List<AgentLogEntity> getAgentLogEntityList() {
        if (agentLogEntityList == null) {
            agentLogEntityList = new ArrayList<>();
        }
        return agentLogEntityList;
    }

    public List<AgentOperateEntity> getBeAagentOperateEntityList() {
        if (beAagentOperateEntityList == null) {
            beAagentOperateEntityList = new ArrayList<>();
        }
        return beAagentOperateEntityList;
    }

    public List<Long> getAgentIds() {
        if (agentIds == null) {
            agentIds = new ArrayList<>();
        }
        return agentIds;
    }

    /**
     * This is the only setter, and it stores the given list as is. Passing null makes the next
     * getAgentIds call replace it with a new empty list.
     */
    public void setAgentIds(List<Long> agentIds) {
        this.agentIds = agentIds;
    }
}

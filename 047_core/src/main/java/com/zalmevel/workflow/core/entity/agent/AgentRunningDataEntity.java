/*
 * Serializable carrier bound to one WeaUser at construction that gathers agent entities, command
 * execution logs and a nested AgentBackRunningDataEntity. The log list and the nested entity are
 * created lazily on their first get, so callers can append to them or set values in them without
 * null checks. agentEntities has no such default and stays null until it is set.
 */
package com.zalmevel.workflow.core.entity.agent;

import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgentRunningDataEntity implements Serializable {
    /*
        流程代理种子数据
     */
    private WeaUser user;
    private List<AgentEntity> agentEntities;
    private List<CmdExecuteLogEntity> cmdExecuteLogs;
    private AgentBackRunningDataEntity agentBackRunningData;

    public AgentRunningDataEntity(WeaUser user) {
        this.user = user;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public List<AgentEntity> getAgentEntities() {
        return agentEntities;
    }

    public void setAgentEntities(List<AgentEntity> agentEntities) {
        this.agentEntities = agentEntities;
    }

    public List<CmdExecuteLogEntity> getCmdExecuteLogs() {
        // No setter exists for cmdExecuteLogs, so adding to the list returned here is the only way
        // to record logs.
        if (cmdExecuteLogs == null) {
            cmdExecuteLogs = new ArrayList<>();
        }
        return cmdExecuteLogs;
    }

    public AgentBackRunningDataEntity getAgentBackRunningData() {
        // Each later call returns this same instance, so edits made through it persist. After
        // setAgentBackRunningData(null), the next get creates a fresh empty instance.
        if (agentBackRunningData == null) {
            agentBackRunningData = new AgentBackRunningDataEntity();
        }
        return agentBackRunningData;
    }

    public void setAgentBackRunningData(AgentBackRunningDataEntity agentBackRunningData) {
        this.agentBackRunningData = agentBackRunningData;
    }
}

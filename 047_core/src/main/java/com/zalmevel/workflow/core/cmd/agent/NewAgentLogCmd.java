/*
 * Stores a batch of delegation log entries in one DAO call when the list is non-empty, and always
 * returns null.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.List;
import java.util.Map;

/**
 * 流程委托日志记录
 */
public class NewAgentLogCmd extends AbstractAgentCmd<Map<String,Object>> {
    List<com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity> agentLogEntities = null;

    /**
     * The list must be non-null, because execute calls size() on it before inserting.
     */
    public  NewAgentLogCmd(List<com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity> agentLogEntities){
        this.agentLogEntities = agentLogEntities;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {

        if(agentLogEntities.size()>0){
            agentLogDao.insertAgentLogByBatch(agentLogEntities);
        }

        return null;
    }
}

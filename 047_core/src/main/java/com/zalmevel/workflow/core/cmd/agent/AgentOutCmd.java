/*
 * Hands pending work out for the agents carried in the running data and marks them busy while it
 * runs. The isprocessing flag is set to 1 for all their ids first and reset to 0 in the finally
 * block, so it is cleared even when the hand-out fails. Failures are logged, not rethrown, and the
 * same running data object is returned.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;
import com.zalmevel.workflow.core.util.agent.AgentOutUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class AgentOutCmd extends AbstractAgentCommonCmd<AgentRunningDataEntity> {
    @Autowired
    AgentOutUtil agentOutUtil;

    @Autowired
    AgentSetDao agentSetDao;
    public AgentOutCmd(AgentRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public AgentRunningDataEntity execute(CommandContext commandContext) {
        List<AgentEntity> agentEntities = runningData.getAgentEntities();
        List<Long> agentIdList = new ArrayList<>();
        // Only ids are collected, since the flag updates take an id list while the hand-out takes
        // the full entities.
        agentEntities.forEach(item->{
            agentIdList.add(item.getId());
        });
        try {
            agentSetDao.updateAgentIsprocessing(1,DateTimeUtil.getCurrentDate(), agentIdList, user.getTenantKey());
            agentOutUtil.agentOutRequestByAgent(agentEntities,user,cmdExecuteLog);
        }catch (Exception e){
            logger.error("委托报错",e);
        }finally {
            agentSetDao.updateAgentIsprocessing(0,DateTimeUtil.getCurrentDate(), agentIdList, user.getTenantKey());
        }
        return runningData;
    }
}

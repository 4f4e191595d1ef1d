/*
 * Takes back the agent entries held in the running data. It marks them as recovering and in
 * progress, runs the take-back, then records who took them back and marks them finished.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.workflow.common.constant.core.agent.AgentOpenEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;
import com.zalmevel.workflow.core.util.agent.AgentBackUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class AgentBackCmd extends AbstractAgentCommonCmd<AgentRunningDataEntity> {
	@Autowired
	AgentBackUtil agentBackUtil;

	@Autowired
	AgentSetDao agentSetDao;

	

	public AgentBackCmd(AgentRunningDataEntity agentRunningDataBoEntity) {
		super(agentRunningDataBoEntity);
	}

	@Override
	public AgentRunningDataEntity execute(CommandContext commandContext) {
		List<AgentEntity> agentEntities = runningData.getAgentEntities();
		// The ids are collected once and passed to every DAO update below, each scoped to the
		// user's tenant.
		List<Long> agentIdList = new ArrayList<>();
		agentEntities.forEach(item -> {
			agentIdList.add(Long.valueOf(item.getId()));
		});
		agentSetDao.updateAgentOpenInfo(AgentOpenEnum.AGENT_RECOVER.getAgentOpen(), LocalDateTime.now(), agentIdList, this.user.getTenantKey());
		try {
			// Processing flag 3 holds while the take-back runs; the finally block resets it to 0
			// whether the take-back succeeds or throws.
			agentSetDao.updateAgentIsprocessing(3, DateTimeUtil.getCurrentDate(), agentIdList, this.user.getTenantKey());
			agentBackUtil.agentBackRequestByAgent(agentEntities, user, this.cmdExecuteLog);
		} catch (Exception e) {
			logger.error("委托报错", e);
			// Rethrowing skips the back-info and finish updates below, so after a failure the
			// entries keep the recover open state set above.
			throw new RuntimeException(e);
		} finally {
			agentSetDao.updateAgentIsprocessing(0, DateTimeUtil.getCurrentDate(), agentIdList, this.user.getTenantKey());
		}
		// Stored with the operator's id and type and the current time, only after a successful
		// take-back.
		agentSetDao.updateAgentBackInfo(user.getUserId(), user.getType().getType(), DateTimeUtil.getCurrentDate(), agentIdList, this.user.getTenantKey());
		agentSetDao.updateAgentOpenInfo(AgentOpenEnum.AGENT_FINISH.getAgentOpen(), LocalDateTime.now(), agentIdList, this.user.getTenantKey());
		return runningData;
	}
}

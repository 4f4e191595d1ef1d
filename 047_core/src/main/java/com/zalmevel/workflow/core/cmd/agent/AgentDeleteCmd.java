/*
 * Deletes the agent entries whose ids arrive in the agentIds parameter. When recoverPendingWf is
 * 1, it first loads those entries and hands the take-back of their already delegated work to a
 * pool thread. Then, in one local transaction, it records the take-back info, removes the back
 * rows, deletes the entries and their detail rows, and deletes the linked conditions through a
 * remote call. After commit it writes one delete log per id.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentSetLogTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.agent.AgentAsyncThread;
import com.zalmevel.workflow.core.util.agent.AgentBackUtil;
import com.zalmevel.workflow.core.util.agent.AgentCommonUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetLogUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class AgentDeleteCmd extends AbstractAgentCmd<WeaResult<Object>> {

	private Logger logger = LoggerFactory.getLogger(AgentDeleteCmd.class);

	@Autowired
	protected AgentBackUtil agentBackUtil;
	@Autowired
	protected AgentCommonUtil agentCommonUtil;
	
	@Autowired
	protected AgentSetLogUtil agentSetLogUtil;
	
	@RpcReference(group = "workflow_engine")
	ConditionRest conditionRest;
	
	@Autowired
	private TransactionDefinition transactionDefinition;
	@Autowired
	private DataSourceTransactionManager dataSourceTransactionManager;

	/**
	 * The execution log is created here, before execute, so that the recover branch can record the
	 * ids in it.
	 */
	public AgentDeleteCmd(Map<String, Object> params, WeaUser user) {
		this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
		this.params = params;
		this.user = user;
	}

	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		List<Long> agentIdList = AgentSetUtil.valStr2List(DataTransUtil.null2String(DataTransUtil.null2String(params.get("agentIds"))));
		// An empty id list skips all work; the params are returned as success either way.
		if (agentIdList.size() > 0) {
			// 1：删除后之后，对删除之前已代理流程，进行收回
			int recoverPendingWf = DataTransUtil.getIntValue(params.get("recoverPendingWf"));
			if (recoverPendingWf == 1) {
				logger.info("AgentDeleteCmd=====" + DataTransUtil.null2String(params.get("agentIds")));
				cmdExecuteLog.getExeCmdData().put("agentIds", agentIdList);

				// 初始化参数
				List<AgentEntity> oldAgentEntities = agentCommonUtil.initAgentEntity(agentIdList, user, 0, cmdExecuteLog);
				// The entries are read synchronously before deletion, but the take-back itself
				// runs on the shared pool, so execute does not wait for it and it is not part of
				// the transaction below.
				WfcThreadPoolUtil.getWfcCommonThreadPool().execute(new AgentAsyncThread(agentBackUtil, agentIdList, oldAgentEntities, user));
			}
			// Condition ids are read before the entries are deleted, outside the transaction.
			List<Long> deleteConditionIds = agentSetDao.getAgentConditiosByAgentids(agentIdList, tenantKey);
			TransactionStatus transactionStatus = null;
			try {
				// The transaction is managed by hand so that every local update and delete below
				// commits or rolls back together.
				transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

				// 清空委托中的数据
				agentSetDao.updateAgentBackInfo(user.getUserId(), user.getType().getType(), currentDateTime, agentIdList, tenantKey);
				agentSetDao.removeToAgentBack(agentIdList, tenantKey);
				agentSetDao.removeToAgentBackDt(agentIdList, tenantKey);

				agentSetDao.deleteAgent(agentIdList, currentDateTime, tenantKey);
				agentSetDao.deleteAgentDt(agentIdList, currentDateTime, tenantKey);
				if (deleteConditionIds.size() > 0) {
					// If the remote delete fails, the exception is caught below and the local
					// changes are rolled back.
					conditionRest.deleteConditions(deleteConditionIds, user);
				}
				dataSourceTransactionManager.commit(transactionStatus);
			} catch (Exception e) {
				logger.error("删除失败agentIdList：" + agentIdList, e);
				try {
					// transactionStatus is still null if getTransaction itself failed, so rollback
					// is skipped; a rollback error is only logged, so the original exception is
					// the one rethrown.
					if (dataSourceTransactionManager != null && transactionStatus != null) {
						dataSourceTransactionManager.rollback(transactionStatus);
					}
				} catch (Exception e1) {
					logger.error("err", e1);
				}
				throw new RuntimeException(e);
			}
			// Delete logs are written only after a successful commit, one per agent id, passing
			// the id both as a number and as a string.
			saveAgentSetLog(agentIdList);
		}
		return WeaResult.success(this.params);
	}

	private void saveAgentSetLog(List<Long> agentIdList) {
		for (Long agentId : agentIdList) {
			LoggerContext loggerContext = agentSetLogUtil.getLoggerContext(agentId, agentId + "", AgentSetLogTypeEnum.delete, user, "", LinkType.blank, null);
			agentSetLogUtil.writeLog(loggerContext);
		}
	}
}

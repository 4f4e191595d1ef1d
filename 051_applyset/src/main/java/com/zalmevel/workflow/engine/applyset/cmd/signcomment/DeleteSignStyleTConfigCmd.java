/*
 * Deletes sign-style scopes given as comma-separated primary keys, together with their sign and
 * comment timeout configurations and their multi-data workflow lists. The work runs in one
 * transaction that this command opens and commits itself. The scope rows are read first and give
 * three id lists. The rows are then read again for the log, and each gets a readable list of
 * workflow names. The deletes run in order (configurations, multi-data rows, scopes), then the
 * delete log is written and the transaction commits. An exception is logged and rolled back, not
 * rethrown, so the caller learns of failure only through the counts and status in the result.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignStyleTConfigDao;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleScopeEntity;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignStyleTConfigUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 删除签发版式超时配置的表字段<br/>
 */
public class DeleteSignStyleTConfigCmd extends AbstractCommonCommand<Map<String, Object>> {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	private String scopeIds;
	private int clientType;
	@Autowired
	private SignStyleTConfigDao signStyleTConfigDao;
	@Autowired
	private SignStyleTConfigUtil signStyleTConfigUtil;
	@Autowired
	private DataSourceTransactionManager dataSourceTransactionManager;
	@Autowired
	private TransactionDefinition transactionDefinition;
	
	public DeleteSignStyleTConfigCmd (String scopeIds, int clientType, WeaUser user) {
		this.scopeIds = scopeIds;		//要删除的主键
		this.clientType = clientType;	//移动端和pc
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		
		List<Long> scopeIdList = new ArrayList<>();
		// Each comma-separated piece goes through DataTransUtil.getLongValue, e.g. "5,7" gives
		// [5,7].
		for (String scopeId : scopeIds.split(",")) {
			scopeIdList.add(DataTransUtil.getLongValue(scopeId));
		}
		Map<String, Object> result = new HashMap<>();
	    //先查询出签发意见超时配置主表的ID
		List<WfpSignStyleScopeEntity> signStyleScopeInfos = signStyleTConfigDao.getBatchSignStyleScopeInfo (scopeIdList, user.getTenantKey());
		// -1 marks a step that did not run, either because its id list was empty or because an
		// exception stopped the flow first; any -1 makes status false.
		long deleteTConfigRow = -1; 
		long deleteScopeRow = -1;
		long deleteMultiWf = -1;
		//获取日志的内容
		List<WfpSignStyleScopeEntity> logSignStyleScopeInfo = new ArrayList<>();
		// Every delete below joins this transaction and becomes final only at the commit at the
		// end of the try block.
		TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction (transactionDefinition);
		try {
			List<Long> configIds = new ArrayList<>();
			List<Long> multiWfIds = new ArrayList<>();
			// This local list of Long hides the String field of the same name for the rest of the
			// try block.
			List<Long> scopeIds = new ArrayList<>();
			for (WfpSignStyleScopeEntity signStyleScopeInfo : signStyleScopeInfos) {
				configIds.add(signStyleScopeInfo.getSignTConfigId());
				// Each scope brings two configuration ids, sign and comment, so n scopes give 2n
				// ids to delete.
				configIds.add(signStyleScopeInfo.getCommentTConfigId());
				multiWfIds.add(signStyleScopeInfo.getMultWfId());
				scopeIds.add(signStyleScopeInfo.getId());
				//获取适用范围
				signStyleScopeInfo.setApplyScopeLogValue(CommandExecutorUtil.execute (new GetApplyScopeWorkflowNameCmd (signStyleScopeInfo.getMultWfId(), user)));
			}
			
			//日志的内容
			if (scopeIds.size() > 0) {
				// The log rows are read again by the scope ids actually found, before any delete,
				// so the log records the rows as they were.
				logSignStyleScopeInfo = signStyleTConfigDao.getBatchSignStyleScopeInfo(scopeIds, user.getTenantKey());
				if (null != logSignStyleScopeInfo && logSignStyleScopeInfo.size() > 0) {
					// All workflow ids of this scene are loaded at once, and one name query builds
					// an id-to-name map shared by every scope, not one query per scope.
					List<Long> allHasSetWorkflowIds = signStyleTConfigDao.getAllWorkflowIds(MultiDataSceneEnum.WFP_SIGNSTYLE_SCOPE_WF.getId(), user.getTenantKey());
					List<WfpBaseInfoEntity> workFlowNames = new ArrayList<>();
					if (null != allHasSetWorkflowIds && allHasSetWorkflowIds.size() > 0) {
						workFlowNames = signStyleTConfigDao.getWorkFlowNameByIds (allHasSetWorkflowIds,user.getLanguageId(), user.getTenantKey());
					}
					
					Map<Long, String> workflowNameMap = new HashMap<>();
					if (null != workFlowNames && workFlowNames.size() > 0) {
						for (WfpBaseInfoEntity workFlowNameById : workFlowNames) {
							workflowNameMap.put(workFlowNameById.getId(), workFlowNameById.getWorkflowName());
						}
					}
					for (WfpSignStyleScopeEntity wfpSignStyleScopeEntity : logSignStyleScopeInfo) {
						String applyScopeWorkflowName = signStyleTConfigUtil.getApplyScopeWorkflowName(wfpSignStyleScopeEntity.getMultWfId(), workflowNameMap, user);
						// An empty workflow-name list is shown in the log as the localized label
						// 58782, not as an empty string.
						wfpSignStyleScopeEntity.setApplyScopeLogValue("".equals(applyScopeWorkflowName) ?  SystemEnv.getHtmlLabelName(58782, "为空") : applyScopeWorkflowName);
					}
				}
			}
			
			if (configIds.size() > 0) {
				deleteTConfigRow = signStyleTConfigDao.deleteSignStyleTConfig (configIds, DateTimeUtil.getCurrentDate(), user.getTenantKey());
			}
			if (multiWfIds.size() > 0) {
				deleteMultiWf = signStyleTConfigDao.deleteMultiWfId (multiWfIds, MultiDataSceneEnum.WFP_SIGNSTYLE_SCOPE_WF.getId(), DateTimeUtil.getCurrentDate(), user.getTenantKey());
			}
			if (scopeIds.size() > 0) {
				deleteScopeRow = signStyleTConfigDao.deleteScope (scopeIds, DateTimeUtil.getCurrentDate(), user.getTenantKey());
				// The log is written inside the transaction, so an exception while logging also
				// rolls back the three deletes.
				writeLog (logSignStyleScopeInfo);
			}
			dataSourceTransactionManager.commit(transactionStatus);
		} catch (Exception e) {
			logger.error ("deleteTConfigRow error", e);
			try {
				//回滚
				if (dataSourceTransactionManager != null && transactionStatus != null) {
					dataSourceTransactionManager.rollback (transactionStatus);
				}
			} catch (Exception rollbackeException) {
				logger.error ("rollback deleteTConfigRow error", rollbackeException);
			}
		}
		result.put("deleteTConfigRow", deleteTConfigRow);
		result.put("deleteScopeRow", deleteScopeRow);
		result.put("deleteMultiWf", deleteMultiWf);
		// Status is true only when all three steps report positive counts, e.g. 2 configurations,
		// 1 multi-data row and 1 scope; a 0 or -1 from any step makes it false.
		result.put("status", deleteTConfigRow > 0 && deleteScopeRow > 0 && deleteMultiWf > 0);
		
		return result;
	}
	
	/**
	 * Writes no log for a null or empty list; otherwise it writes one delete log entry that holds
	 * every deleted scope as an old value keyed by its id, with target id "-1" and empty new
	 * values.
	 */
	private void writeLog(List<WfpSignStyleScopeEntity> oldValues) {
		if(null == oldValues || oldValues.size() == 0) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.WFP_SIGNSTYLE_APPLYSCOPE_DELETE);
		logEntity.setOperateType(WfLogOperateType.DELETE);
		logEntity.setTargetId("-1");
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(154473,"自定义意见及评论区显示设置"));
		// Both value maps are set before the loop, whose setOldValues overload adds one entry per
		// deleted row.
		logEntity.setOldValues(new HashMap());
		logEntity.setNewValues(new HashMap());
		
		for (WfpSignStyleScopeEntity oldValue : oldValues) {
			logEntity.setOldValues(oldValue, SystemEnv.getHtmlLabelName(154473,"自定义意见及评论区显示设置"), DataTransUtil.null2String(oldValue.getId()), user.getTenantKeyLower(), true);
		}
		WfpLogCommonUtil.writeLog(logEntity);
	}

}

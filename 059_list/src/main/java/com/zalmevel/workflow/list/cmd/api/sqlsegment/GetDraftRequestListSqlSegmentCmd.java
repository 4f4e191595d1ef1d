package com.zalmevel.workflow.list.cmd.api.sqlsegment;

import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.syncsdktable.RequestListSyncTableUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 流程列表SQL生成器
 * 生成流程列表的sql语句片段
 * 
 * 待编辑流程
 * 
 *
 */
public class GetDraftRequestListSqlSegmentCmd extends AbstractCommand<RequestListSqlSegmentEntity>{

	/**
	 * 入参实体
	 */
	private RequestListSqlSegmentParamEntity listSqlSegmentParam;
	
	/**
	 * A null parameter entity is swapped for an empty one; user must be non-null, since execute
	 * reads its id and tenant key.
	 */
	public GetDraftRequestListSqlSegmentCmd(RequestListSqlSegmentParamEntity listSqlSegmentParam, WeaUser user) {
		this.listSqlSegmentParam = (listSqlSegmentParam == null) ? new RequestListSqlSegmentParamEntity() : listSqlSegmentParam;
		this.user = user;
	}
	
	@Override
	public RequestListSqlSegmentEntity execute(CommandContext commandContext) {
		RequestListSqlSegmentEntity sqlSegmentEntity = new RequestListSqlSegmentEntity();
		// The module in the WHERE clause comes from ModuleUtil, while the parameter's module only
		// selects the table name below.
		int module = ModuleUtil.getModuleType().getType();
		// 获取同步表实际表名
		String sqlForm = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_OPERATE_TODO_DATA, listSqlSegmentParam.getModule()) + " t1";
		StringBuilder sqlWhereBuilder = new StringBuilder();
		// Empty, null or all-blank workflow ids add no workflow condition.
		String workflowIdSql = getWorkflowIdSql(listSqlSegmentParam.getWorkflowIds());
		// The trigger source and isremark helpers are pasted directly inside in (...) and not in
		// (...), so each must return a comma-separated list for the clause to be valid SQL.
		sqlWhereBuilder
		                .append(" t1.user_master_id = ").append(user.getUserId())
		                .append(" and t1.tenant_key = '").append(user.getTenantKey()).append("' ")
		                .append(" and t1.flowstatus = 0  and t1.delete_type = 0 and t1.trigger_source in (")
		                .append(TriggerSourceEnum.getTriggerSourceCodeStr(1)).append(") ")
		                .append(" and t1.isremark not in (").append(RequestListDimensionUtil.getTodoOperateIsremark()).append(") ")
		                .append(workflowIdSql)
		                .append(" and t1.module = ")
		                .append(module)
		                .append(" ");
	    // Rows with seclevel 0 always pass, and other rows need a seclevel at or above the user's
	    // level.
	    if(RequestListSecLevelUtil.secLevelFlag(user)) {
	    	sqlWhereBuilder
	    	.append(" and (t1.seclevel = 0 or t1.seclevel >= ")
	    	.append(RequestListSecLevelUtil.getUserSecLevel(user)).append(" ) ");
	    	}
	    // Only the FROM and WHERE are filled; the other fields keep their no-argument defaults.
	    sqlSegmentEntity.setSqlForm(sqlForm);
	    sqlSegmentEntity.setSqlWhere(sqlWhereBuilder.toString());
	    return sqlSegmentEntity;
	    }

	/**
	 * Entries are split on commas, blanks are skipped and the rest are parsed as longs, so "3, 4"
	 * gives " and t1.workflowid in(3,4) "; a non-numeric entry throws NumberFormatException.
	 */
	private String getWorkflowIdSql(String workflowIds) {
		if (StringUtils.isEmpty(workflowIds)) {
			return "";
		}
		StringBuilder ids = new StringBuilder();
		for (String id : workflowIds.split(",")) {
			if (StringUtils.isBlank(id)) {
				continue;
			}
			ids.append(",").append(Long.parseLong(id.trim()));
		}
		return ids.length() == 0 ? "" : " and t1.workflowid in(" + ids.substring(1) + ") ";
	}
}

package com.zalmevel.workflow.list.cmd.api.sqlsegment;

import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.syncsdktable.RequestListSyncTableUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import org.apache.commons.lang3.StringUtils;

public class GetOvertimeSqlSegmentCmd extends AbstractCommand<RequestListSqlSegmentEntity> {

	/**
	 * 入参实体
	 */
	private RequestListSqlSegmentParamEntity listSqlSegmentParam;

	/**
	 * A null parameter entity becomes an empty one so the getters below never see null; user must
	 * be non-null.
	 */
	public GetOvertimeSqlSegmentCmd(RequestListSqlSegmentParamEntity listSqlSegmentParam, WeaUser user) {
		this.listSqlSegmentParam = (listSqlSegmentParam == null) ? new RequestListSqlSegmentParamEntity() : listSqlSegmentParam;
		this.user = user;
	}

	@Override
	public RequestListSqlSegmentEntity execute(CommandContext commandContext) {
		// 获取同步表实际表名
		String sqlForm = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_OPERATE_TODO_DATA, listSqlSegmentParam.getModule()) + " t1";
		// The 1=1 start lets the overtime condition and every later filter be appended with a
		// leading and.
		StringBuilder sqlWhereBuilder = new StringBuilder(" 1=1 ");
        // Null, empty or all-blank workflow ids add nothing; each other comma-separated entry is
        // parsed as a long, so "1,2" gives " and t1.workflowid in(1,2) ". The overtime condition
        // is passed through RequestListDataUtil.convertSqlWhere with the user before it is
        // appended, so the converted text is what reaches the clause.
        String workflowIdSql = getWorkflowIdSql(listSqlSegmentParam.getWorkflowIds());
		// 获取超时条件sql
		sqlWhereBuilder
		               .append(" and ").append(RequestListDataUtil.convertSqlWhere(RequestListDimensionUtil.getOverTimeSql(user), user))
		               .append(" and t1.user_master_id = ").append(user.getUserId())
		               .append(" and t1.tenant_key = '").append(user.getTenantKey()).append("'")
		               .append(" and t1.delete_type = 0 ")
		               .append(workflowIdSql)
		               .append(" and t1.module = ")
		               .append(ModuleUtil.getModuleType().getType())
		               .append(" ");
		// 密级判断
	    if(RequestListSecLevelUtil.secLevelFlag(user)) {
	    	// Rows with seclevel 0 always pass, and other rows need a seclevel at or above the
	    	// user's level.
	    	sqlWhereBuilder
	    	.append(" and (t1.seclevel = 0 or t1.seclevel >= ")
	    	.append(RequestListSecLevelUtil.getUserSecLevel(user)).append(" ) ");
	    	}
	    // 处理批量的查询条件
	    if(this.listSqlSegmentParam.getBatchType() != null) {
	    	// The batch condition is built for alias t1 to match the table alias; an empty result
	    	// appends nothing.
	    	String batchOptCondition = RequestListBatchOptConditionUtil.handleBatchOptConditionString(listSqlSegmentParam.getBatchType(), user, "t1");
	    	sqlWhereBuilder.append(StringUtils.isEmpty(batchOptCondition) ? "" : batchOptCondition);
	    }

	    // The two-argument constructor takes FROM first and WHERE second.
	    return new RequestListSqlSegmentEntity(sqlForm, sqlWhereBuilder.toString());

	}

	/**
	 * Entries are trimmed and blank ones are skipped; a non-numeric entry makes Long.parseLong
	 * throw NumberFormatException, and the method returns "" when no entry remains.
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

package com.zalmevel.workflow.list.cmd.api.sqlsegment;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.base.util.syncsdktable.RequestListSyncTableUtil;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 流程列表SQL生成器
 * 生成全部流程列表的sql语句片段
 * 待办表与已办表两部分，UNION
 * 
 *
 */
public class GetAllRequestListSqlSegmentCmd extends AbstractCommand<RequestListSqlSegmentEntity> {
	
	/**
	 * 入参实体
	 */
	private RequestListSqlSegmentParamEntity listSqlSegmentParam;
	
	/**
	 * A null parameter entity is replaced by an empty one, so execute can call its getters without
	 * null checks; user must be non-null, since execute dereferences it.
	 */
	public GetAllRequestListSqlSegmentCmd(RequestListSqlSegmentParamEntity listSqlSegmentParam, WeaUser user) {
		this.listSqlSegmentParam = (listSqlSegmentParam == null) ? new RequestListSqlSegmentParamEntity() : listSqlSegmentParam;
		this.user = user;
	}
	
	@Override
	public RequestListSqlSegmentEntity execute(CommandContext commandContext) {
		// The module type used in the WHERE clauses comes from ModuleUtil; the parameter's module
		// is used only to resolve the table names below.
		ModuleType moduleType = ModuleUtil.getModuleType();
		// 当前用户可访问的人员id（待办部分使用）
	    List<Long> userList=WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);
		// 获取列表同步表详细表
		String sqlForm = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_OPERATE_TODO_DATA, listSqlSegmentParam.getModule()) + " t1";
		String sqlFormUnion = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_OPERATE_DONE_DATA, listSqlSegmentParam.getModule()) + " t1";
		// Both clauses start with 1=1 so every later condition can be appended with a leading and.
		StringBuilder todoSqlWhereBuilder=new StringBuilder(" 1=1 ");
		StringBuilder doneSqlWhereBuilder=new StringBuilder(" 1=1 ");
		// Each id is written with a leading comma, and substring(1) below drops the first one: ids
		// 5 and 9 give ",5,9", then "5,9". This relies on the accessible id list holding at least
		// one id, because substring(1) on an empty builder throws StringIndexOutOfBoundsException.
		StringBuilder userIdBuilder = new StringBuilder();
		for (Long userid : userList) {
			userIdBuilder.append(",").append(userid);
		}
		String workflowIdSql = getWorkflowIdSql(listSqlSegmentParam.getWorkflowIds());
		todoSqlWhereBuilder
						   .append(" and t1.user_master_id in (").append(userIdBuilder.substring(1)).append(") ")
						   .append(" and t1.tenant_key = '").append(user.getTenantKey()).append("' ")
	                       .append(" and t1.delete_type = 0")
	                       .append(workflowIdSql)
	                       .append(" and t1.module = ")
	                       .append(moduleType.getType())
	                       .append(" ");
		doneSqlWhereBuilder
						   .append(" and t1.user_master_id = ").append(user.getUserId())
						   .append(" and t1.tenant_key = '").append(user.getTenantKey()).append("' ")
	                       .append(" and t1.delete_type = 0 ")
	                       .append(workflowIdSql)
	                       .append(" and t1.module = ")
	                       .append(moduleType.getType()).append(" ");
		// 密级判断
		if(RequestListSecLevelUtil.secLevelFlag(user)) {
			// The level is read once and applied to both parts; rows with seclevel 0 always pass,
			// and other rows pass only when their seclevel is at or above the user's level.
			int secLevel = RequestListSecLevelUtil.getUserSecLevel(user);
			todoSqlWhereBuilder.append(" and (t1.seclevel = 0 or t1.seclevel >= ")
						  .append(secLevel).append(" ) ");
			doneSqlWhereBuilder.append(" and (t1.seclevel = 0 or t1.seclevel >= ")
					  .append(secLevel).append(" ) ");
			}
		// 处理批量操作的查询条件
		if(listSqlSegmentParam.getBatchType() != null) {
			// The batch condition is computed once for alias t1 and appended unchanged to both
			// parts; an empty result adds nothing.
			String batchOptCondition = RequestListBatchOptConditionUtil.handleBatchOptConditionString(listSqlSegmentParam.getBatchType(), user, "t1");
			todoSqlWhereBuilder
	                .append(StringUtils.isEmpty(batchOptCondition) ? "" : batchOptCondition);
			doneSqlWhereBuilder
	                .append(StringUtils.isEmpty(batchOptCondition) ? "" : batchOptCondition);

		}
		return new RequestListSqlSegmentEntity(sqlForm, todoSqlWhereBuilder.toString(),true,sqlFormUnion,doneSqlWhereBuilder.toString());
	}

	/**
	 * Splits on commas, skips blank entries and parses each trimmed entry as a long, so a
	 * non-numeric entry throws NumberFormatException instead of reaching the SQL text. For
	 * example, " 12, ,34" gives " and t1.workflowid in(12,34) ", while null, empty or only-blank
	 * input gives "".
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

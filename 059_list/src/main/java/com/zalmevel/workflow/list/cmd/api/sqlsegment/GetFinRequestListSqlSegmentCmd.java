/*
 * Builds the FROM and WHERE fragments for the current user's archived requests, read from the done
 * sync table aliased t1. The WHERE clause fixes the user, tenant, delete flag, module and optional
 * workflow ids, and it limits flowstatus to the normal and mandatory archive codes. When enabled,
 * it adds a security-level rule. When a batch type is given, it adds a batch-operation condition.
 * The result is built through the two-argument entity constructor.
 */
package com.zalmevel.workflow.list.cmd.api.sqlsegment;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.syncsdktable.RequestListSyncTableUtil;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * 流程列表SQL生成器
 * 生成流程列表的sql语句片段
 * 
 * 归档流程
 * 
 *
 */
public class GetFinRequestListSqlSegmentCmd extends AbstractCommand<RequestListSqlSegmentEntity>{

	/**
	 * 入参实体
	 */
	private RequestListSqlSegmentParamEntity listSqlSegmentParam;
	
	/**
	 * A null parameter entity becomes an empty one so execute can read it freely; user must be
	 * non-null.
	 */
	public GetFinRequestListSqlSegmentCmd(RequestListSqlSegmentParamEntity listSqlSegmentParam, WeaUser user) {
		this.listSqlSegmentParam = (listSqlSegmentParam == null) ? new RequestListSqlSegmentParamEntity() : listSqlSegmentParam;
		this.user = user;
	}
	
	@Override
	public RequestListSqlSegmentEntity execute(CommandContext commandContext) {
		// 获取同步表实际表名
	    String sqlForm = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_OPERATE_DONE_DATA, listSqlSegmentParam.getModule()) + " t1";
	    // Starting with 1=1 lets every condition, including the first, be appended with a leading
	    // and.
	    StringBuilder sqlWhereBuilder = new StringBuilder("1=1");
	    // The workflow filter is appended after the module condition; because all conditions are
	    // joined by and, their order does not change the rows matched.
	    String workflowIdSql = getWorkflowIdSql(listSqlSegmentParam.getWorkflowIds());
	    // 封装参数
	    sqlWhereBuilder
	                .append(" and t1.user_master_id = ").append(user.getUserId())
	                .append(" and t1.tenant_key = '").append(user.getTenantKey()).append("' and t1.delete_type = 0 ")
	                .append(" and t1.module = ")
	                .append(ModuleUtil.getModuleType().getType())
	                .append(workflowIdSql)
	                .append(" and t1.flowstatus in (")
	                .append(StringUtils.join(getFinFlowStatus(), ","))
	                .append(") ");
	    // 密级判断
	    if(RequestListSecLevelUtil.secLevelFlag(user)) {
	    	// Rows with seclevel 0 always pass, and other rows pass only when their seclevel is at
	    	// least the user's level.
	    	sqlWhereBuilder
	    	.append(" and (t1.seclevel = 0 or t1.seclevel >= ")
	    	.append(RequestListSecLevelUtil.getUserSecLevel(user)).append(" ) ");
	    	}
	    // 处理批量操作的查询条件
	    if(listSqlSegmentParam.getBatchType() != null) {
	    	// The batch condition is built for alias t1 to match the table alias above; an empty
	    	// result appends nothing.
	    	String batchOptCondition = RequestListBatchOptConditionUtil.handleBatchOptConditionString(listSqlSegmentParam.getBatchType(), user, "t1");
	    	sqlWhereBuilder.append(StringUtils.isEmpty(batchOptCondition) ? "" : batchOptCondition);
			}
	    
	    // The two-argument constructor takes FROM first and WHERE second.
	    return new RequestListSqlSegmentEntity(sqlForm, sqlWhereBuilder.toString());
	    }

	/**
	 * Splits on commas, skips blank entries and parses each trimmed entry as a long: " 5,6 " gives
	 * " and t1.workflowid in(5,6) ", while null or all-blank input gives ""; a non-numeric entry
	 * throws NumberFormatException.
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

	/**
	 * 获取归档流程状态
	 */
	private List<Integer> getFinFlowStatus(){
		// The two codes are joined with commas into the flowstatus in list, so an archived row
		// must carry one of them.
		return Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode());
	}
}

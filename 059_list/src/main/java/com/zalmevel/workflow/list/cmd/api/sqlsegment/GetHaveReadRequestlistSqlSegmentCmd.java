/*
 * Builds the FROM and WHERE fragments for requests the current user has already read, taken from
 * the done sync table aliased t1. The WHERE clause fixes the user, tenant, module, optional
 * workflow ids and delete flag. It adds a security-level rule when that rule is enabled. It then
 * requires isremark to be one of the four read codes from getHasReadIsremark. A batch-operation
 * condition follows when a batch type is given.
 */
package com.zalmevel.workflow.list.cmd.api.sqlsegment;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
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

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 流程列表SQL生成器
 * 生成流程列表的sql语句片段
 * 
 * 已读流程sql
 * 
 *
 */
public class GetHaveReadRequestlistSqlSegmentCmd extends AbstractCommand<RequestListSqlSegmentEntity>{

	/**
	 * 入参实体
	 */
	private RequestListSqlSegmentParamEntity listSqlSegmentParam;
	
	/**
	 * A null parameter entity is replaced by an empty one; user must be non-null, since execute
	 * reads its id and tenant key.
	 */
	public GetHaveReadRequestlistSqlSegmentCmd(RequestListSqlSegmentParamEntity listSqlSegmentParam, WeaUser user) {
		this.listSqlSegmentParam = (listSqlSegmentParam == null) ? new RequestListSqlSegmentParamEntity() : listSqlSegmentParam;
		this.user = user;
	}
	
	@Override
	public RequestListSqlSegmentEntity execute(CommandContext commandContext) {
	   
	   RequestListSqlSegmentEntity listSqlSegmentEntity = new RequestListSqlSegmentEntity();
	   //获取列表同步表详细表
	   String sqlForm = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_OPERATE_DONE_DATA, listSqlSegmentParam.getModule()) + " t1";
	   // No 1=1 prefix: the first condition starts without and, and each later one must begin with
	   // and.
	   StringBuilder sqlWhereBuilder = new StringBuilder();
	   // 处理过滤条件
	   String workflowIdSql = getWorkflowIdSql(listSqlSegmentParam.getWorkflowIds());
	   // All conditions are joined by and, so the order in which they are appended does not change
	   // the rows matched.
	   sqlWhereBuilder
	                .append(" t1.user_master_id = ").append(user.getUserId())
	                .append(" and t1.tenant_key = '").append(user.getTenantKey()).append("' ")
	                .append(" and t1.module = ").append(ModuleUtil.getModuleType().getType())
	                .append(workflowIdSql)
	                .append(" and t1.delete_type = 0 ");
	    // 密级判断
	   if(RequestListSecLevelUtil.secLevelFlag(user)) {
	    	// Rows with seclevel 0 always pass, and other rows need a seclevel at or above the
	    	// user's level; the read-status condition is appended after this block either way.
	    	sqlWhereBuilder
	    	.append(" and (t1.seclevel = 0 or t1.seclevel >= ")
	    	.append(RequestListSecLevelUtil.getUserSecLevel(user)).append( " ) ");
	    	}
	    // 流程已读标识
	   sqlWhereBuilder
                .append(" and t1.isremark in (")
                .append(StringUtils.join(getHasReadIsremark(), ","))
                .append(") ");
	   // 处理批量操作的查询条件
	   if(listSqlSegmentParam.getBatchType() != null) {
		   // The batch condition targets alias t1 and is appended last; an empty result adds
		   // nothing.
		   String batchOptCondition = RequestListBatchOptConditionUtil.handleBatchOptConditionString(listSqlSegmentParam.getBatchType(), user, "t1");
		    sqlWhereBuilder.append(StringUtils.isEmpty(batchOptCondition) ? "" : batchOptCondition);
			}
	   // Only the WHERE and FROM are set; the other fields keep the defaults of the no-argument
	   // constructor.
	   listSqlSegmentEntity.setSqlWhere(sqlWhereBuilder.toString());
	   listSqlSegmentEntity.setSqlForm(sqlForm);
	    return listSqlSegmentEntity;
	}

	/**
	 * Blank entries are skipped and the others are trimmed and parsed as longs, so "9, ,10" gives
	 * " and t1.workflowid in(9,10) "; a non-numeric entry throws NumberFormatException, and null
	 * or empty input gives "".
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
	 * 已阅读的isremark
	 * @return 结果
	 */
	private List<Integer> getHasReadIsremark() {
		// The four codes cover annotated and no-feedback viewed, each in its direct form and its
		// agent form; they are joined with commas into the isremark in list.
		return Arrays.asList(OperateRemarkEnum.ANNOTATED.getCode(),
                OperateRemarkEnum.ANNOTATED_AGENT.getCode(),
                OperateRemarkEnum.NO_FEEDBACK_VIEWED.getCode(),
                OperateRemarkEnum.NO_FEEDBACK_VIEWED_AGENT.getCode());
	}
}

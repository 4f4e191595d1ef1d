/*
 * Builds the FROM and WHERE fragments for the current user's done list, read from the done sync
 * table aliased t1. The WHERE clause fixes the user, tenant, delete flag, optional workflow ids
 * and module. It adds a security-level rule when that rule is enabled. Unless archived requests
 * are wanted, it also limits flowstatus to the four codes from getNotFinIsremark. The result
 * entity is filled through setters rather than through a constructor.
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
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 流程列表SQL生成器
 * 生成已办流程列表的sql语句片段
 * 
 *
 */
public class GetDoneRequestListSqlSegmentCmd extends AbstractCommand<RequestListSqlSegmentEntity>{

	/**
	 * 入参实体
	 */
	private RequestListSqlSegmentParamEntity listSqlSegmentParam;
	
	/**
	 * A null parameter entity becomes an empty one so later getters never see null; user must be
	 * non-null, because execute reads its id and tenant key.
	 */
	public GetDoneRequestListSqlSegmentCmd(RequestListSqlSegmentParamEntity listSqlSegmentParam, WeaUser user) {
		this.listSqlSegmentParam = (listSqlSegmentParam == null) ? new RequestListSqlSegmentParamEntity() : listSqlSegmentParam;
		this.user = user;
	}
	
	@Override
	public RequestListSqlSegmentEntity execute(CommandContext commandContext) {

	    RequestListSqlSegmentEntity listSqlSegmentEntity = new RequestListSqlSegmentEntity();
	    
	  //获取列表同步表详细表
	    String sqlForm = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_OPERATE_DONE_DATA, listSqlSegmentParam.getModule()) + " t1";
	    // There is no 1=1 prefix here, so the first condition is appended without a leading and,
	    // and every later one starts with and.
	    StringBuilder sqlWhereBuilder = new StringBuilder();
	    
	    // Null, empty or all-blank workflow ids yield an empty string, which leaves the clause
	    // unfiltered by workflow.
	    String workflowIdSql = getWorkflowIdSql(listSqlSegmentParam.getWorkflowIds());
	    sqlWhereBuilder
                .append(" t1.user_master_id = ").append(user.getUserId())
                .append(" and t1.tenant_key = '").append(user.getTenantKey()).append("' ")
                .append(" and t1.delete_type = 0 ")
                .append(workflowIdSql)
                .append(" and t1.module = ")
                .append(ModuleUtil.getModuleType().getType())
                .append(" ");
	    // When enabled, rows with seclevel 0 always pass, and other rows pass only when their
	    // seclevel is at least the user's level.
	    if(RequestListSecLevelUtil.secLevelFlag(user)) {
	        sqlWhereBuilder
	        .append(" and (t1.seclevel = 0 or t1.seclevel >= ")
	        .append(RequestListSecLevelUtil.getUserSecLevel(user)).append(" ) ");
	    }
	    // 不含归档时只取未归档状态
	    if (!listSqlSegmentParam.isNeedFin()) {
	        // With isNeedFin false, the status codes are joined with commas into a single in list,
	        // for example codes a, b, c and d give "flowstatus  in (a,b,c,d)"; with isNeedFin
	        // true, no flowstatus filter is added.
	        sqlWhereBuilder
	                .append(" and t1.flowstatus  in (")
	                .append(StringUtils.join(getNotFinIsremark(), ","))
	                .append(") ");
		}
	    
	    // Only the FROM and WHERE are set; any other fields keep the defaults of the no-argument
	    // constructor.
	    listSqlSegmentEntity.setSqlForm(sqlForm);
	    listSqlSegmentEntity.setSqlWhere(sqlWhereBuilder.toString());

	    return listSqlSegmentEntity;
	}

	/**
	 * Each comma-separated entry is trimmed and parsed as a long, and blank entries are skipped,
	 * so " 7,,8" gives " and t1.workflowid in(7,8) "; a non-numeric entry throws
	 * NumberFormatException.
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
	 * The list from Arrays.asList is fixed-size and is only read by the join in execute.
	 */
	private List<Integer> getNotFinIsremark(){
        return Arrays.asList(RequestFlowStatusEnum.REJECT.getCode(), RequestFlowStatusEnum.APPROVAL.getCode(), RequestFlowStatusEnum.DRAFT.getCode(), RequestFlowStatusEnum.PENDING_APPROVE.getCode());
    }
}

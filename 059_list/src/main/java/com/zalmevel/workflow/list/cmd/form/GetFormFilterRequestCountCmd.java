/*
 * Counts the workflow requests a user may see that match form-field filters and advanced search
 * conditions. execute builds a MyBatis-Plus QueryWrapper over alias t1, scoped to the user's
 * tenant, the current module, undeleted rows and requests that are not stopped or cancelled. It
 * then narrows the query by the workflows linked to the form, an optional flow status list and the
 * advanced search. It also builds separate SQL for form and detail-table filters and passes all of
 * it to RequestListFormDao. Admins count every matching request, while other users are counted
 * through subordinate ids and share permission SQL, in step with GetFormFilterRequestDatasCmd.
 */
package com.zalmevel.workflow.list.cmd.form;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.form.RequestListFormDao;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 根据表单值筛选查询请求条数
 */
public class GetFormFilterRequestCountCmd extends AbstractCommand<Long> {
	private Long formId;
	private Long workflowId;
	//高级搜索条件
	private RequestListSearchConditionEntity conditionEntity;
	@Autowired
	RequestListFormDao listFormDao;
	@RpcReference(group = "workflow_engine")
	private WfpPathRest wfpPathRest;
	@Autowired
	private WfcRelateFormUtil wfcRelateFormUtil;

	/**
	 * Fills the inherited params and user fields and starts workflowId at 0. A blank condition
	 * type is set to "and" on the caller's own entity, so the caller sees that change too.
	 */
	public GetFormFilterRequestCountCmd(Map<String,Object> params, Long formId,
										RequestListSearchConditionEntity conditionEntity, WeaUser user) {
		super();
		this.params = params;
		this.formId = formId;
		this.conditionEntity = conditionEntity;
		if (StringUtils.isEmpty(this.conditionEntity.getType())) {
			this.conditionEntity.setType("and");
		}
		this.user = user;
		this.workflowId = 0L;
	}

	private final Logger logger = LoggerFactory.getLogger(GetFormFilterRequestDatasCmd.class);
	@Override
	public Long execute(CommandContext commandContext) {
		long requestCount = 0;
		// Only the exact string "true" takes the unrestricted branch; a missing value, "TRUE" or
		// "1" all go through the permission-filtered count.
		boolean isAdmin = "true".equals(DataTransUtil.null2String(params.get("isAdmin")));
		String shareListSql = "";
		this.formId = DataTransUtil.getLongValue(this.formId);
		this.workflowId = DataTransUtil.getLongValue(this.workflowId);
		// With no form key but a known workflow, the form key is looked up from the workflow so
		// the form filters below can still apply.
		if(formId <= 0 && workflowId > 0){
			formId = RequestListDataUtil.getFormRelateKey(workflowId,user.getUserId());
		}

		// Every condition added to this wrapper is joined with AND, so each workflow id
		// restriction further narrows the others. For example, form workflows [10, 11] with a
		// searched workflow whose versions are [11, 12] leave only 11.
		QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("t1.tenant_key",user.getTenantKey());
		queryWrapper.eq("t1.delete_type",0);
		queryWrapper.eq("t1.module",ModuleUtil.getModule());
		//已停止或已取消的请求不在列表中展示
		queryWrapper.notIn("t1.flowstatus", Arrays.asList(RequestFlowStatusEnum.STOP.getCode(),RequestFlowStatusEnum.CANCEL.getCode()));
		if(formId != null && formId > 0){
			List<Long> workflowids =wfcRelateFormUtil.getWorkflowIdsByRelateKey(formId, WfpRelateFormType.WEA_FORM, this.user);
			// No workflow uses this form, so no request can match and the count is zero without a
			// database call.
			if(CollectionUtils.isEmpty(workflowids)){
				return 0L;
			}
			WorkflowPageUtil.wrapperIn(queryWrapper, "t1.workflowid", workflowids, true);
			logger.info("GetFormFilterRequestDatasCmd----getWorkflowIdsByRelateKey----formId：{}，workflowids：{}"
					,formId,workflowids);
		}
		// The value is a comma-separated list such as "1,3", which becomes flowstatus IN ("1","3")
		// as strings. The clause is skipped when the value is empty.
		String filterFlowStatus = DataTransUtil.null2String(params.get("filterFlowStatus"));
		queryWrapper.in(StringUtils.isNotEmpty(filterFlowStatus), "t1.flowstatus",Arrays.asList(filterFlowStatus.split(",")));

		String formFilterSql = "";
		String detailFormFilterSql = "";
		// Form filter SQL is built only for a positive form key with at least one filter entry;
		// otherwise both strings stay empty when they reach the DAO.
		if(this.formId > 0 && conditionEntity.getFormDatas() != null && !CollectionUtils.isEmpty(this.conditionEntity.getFormDatas().getFilterFormDatas())){
			formFilterSql = RequestListDataUtil.getFormFilterSqlByFormId(conditionEntity.getFormDatas().getFilterFormDatas(),this.formId,this.conditionEntity.getType(),user);
			// Detail-table filtering is added only when isFilterSub is exactly "true".
			if("true".equals(conditionEntity.getFormDatas().getIsFilterSub())){
				detailFormFilterSql = RequestListDataUtil.getDetailFormFilterSqlByFormId(conditionEntity.getFormDatas().getFilterFormDatas(),this.formId,this.conditionEntity.getType(),user);
			}
		}
		RequestListSearchAdUtil.parseSearchAdCondition(this.conditionEntity,queryWrapper,user, RequestListDimensionEnum.ALL,"t1");
		// 按照流程id搜索
		long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
		// -1 means no workflow was picked in the advanced search; any other id restricts
		// t1.workflowid to every version of that workflow.
		WorkflowPageUtil.wrapperIn(searchAdWorkflowid != -1, queryWrapper,"t1.workflowid", wfpPathRest.getAllVersionWfId(Collections.singletonList(searchAdWorkflowid), user.getUserId()), true);
		queryWrapper.eq(workflowId > 0, "t1.workflowid", workflowId);
		// Any DAO or permission failure is logged and rethrown unchecked, with the original as its
		// cause.
		try {
			if(isAdmin){ //查询全部信息流
				requestCount = listFormDao.getFormFilterRequestCount(formFilterSql,detailFormFilterSql,user.getTenantKey(),queryWrapper);
			}else{
				// The HashSet drops duplicate subordinate ids before they go to the DAO as a list.
				Set<Long> userIdSet = new HashSet<>(WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user));
				// This overload receives the finished wrapper and the form filter SQL, but not the
				// detail filter SQL.
				shareListSql = ShareSqlGenerateManager.getShareListPermissionSql(RequestListDimensionEnum.ALL.getGlobalTabid(), queryWrapper,formFilterSql,user);
				requestCount = listFormDao.getFormFilterUserRequestCount(new ArrayList<>(userIdSet),user.getUserId(),shareListSql,formFilterSql,detailFormFilterSql,user.getTenantKey(),queryWrapper);
			}
		}catch (Exception e){
			logger.error("err",e);
			throw new RuntimeException(e);
		}

		// Logged after the query, so the wrapper's SQL segment and bound parameters show exactly
		// what was counted.
		logger.info("GetFormFilterRequestCountCmd--formId: {};formFilterSql: {};detailFormFilterSql:;conditionEntity:{};user:{};shareListSql:{};filterFlowStatus:{},customSqlSegment:{},paramNameValuePairs:{}",formId,
				formFilterSql, JSON.parseObjectToString(conditionEntity), JSON.parseObjectToString(user),shareListSql,filterFlowStatus,queryWrapper.getCustomSqlSegment(),queryWrapper.getParamNameValuePairs());
		return requestCount;
	}
}

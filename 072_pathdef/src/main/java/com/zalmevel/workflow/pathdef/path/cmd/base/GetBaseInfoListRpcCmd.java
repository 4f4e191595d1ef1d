/*
 * Answers an RPC list query for workflow base-info records in the caller's tenant. execute first
 * checks the condition and user, then checks two permissions: menu-wide view access and
 * per-workflow edit access. If the user has neither, it returns an empty result. Otherwise
 * getQueryWrapper builds one MyBatis-Plus QueryWrapper from fixed filters, the caller's optional
 * filters and a permission clause, and the DAO runs it with or without a Page. The result's paging
 * fields are filled only for page queries, using the Page the DAO call ran with.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpBaseListQueryCondition;
import com.zalmevel.workflow.common.entity.rpc.WfpBaseListQueryResult;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.BaseInfoQueryUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetBaseInfoListRpcCmd extends AbstractCommonCommand<WfpBaseListQueryResult> {

	private static final Logger logger = LoggerFactory.getLogger(GetBaseInfoListRpcCmd.class);
	@Autowired
	private BaseInfoDao baseInfoDao;
	@Autowired
	private JugdeAuthUtil jugdeAuthUtil;
	@Autowired
	private PathAuthUtil pathAuthUtil;
	@Autowired
	private WfDetachableUtil wfDetachableUtil;
	@Autowired
	private BaseInfoQueryUtil baseInfoQueryUtil;

	/**
	 * Caller-supplied filters and paging settings, set once by the constructor and read by both
	 * execute and getQueryWrapper.
	 */
	private WfpBaseListQueryCondition queryCondition;

	/**
	 * user is a field inherited from AbstractCommonCommand; both execute and getQueryWrapper read
	 * its tenant key.
	 */
	public GetBaseInfoListRpcCmd(WfpBaseListQueryCondition queryCondition, WeaUser user) {
		this.queryCondition = queryCondition;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpBaseListQueryResult execute(CommandContext commandContext) {
		WfpBaseListQueryResult result = new WfpBaseListQueryResult();
		// Bad input gives an empty result object rather than an exception, so the caller gets no
		// list and no paging fields.
		if (queryCondition == null || user == null || user.getTenantKey()==null) {
			logger.error("参数异常:"+queryCondition+"user:"+user);
			return result;
		}
		//校验权限
		boolean hasViewAuth = pathAuthUtil.judgeMenuViewAuth(user);//全部有查看权限
		List<Long> hasPathAuthIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(user);//有流程编辑权限的流程
		// Either permission is enough to go on; the permission clause added at the end of
		// getQueryWrapper then narrows the rows to what this user may see.
		if (!hasViewAuth && hasPathAuthIds.size()==0) {
			//无管理员权限和编辑权限，则无法查询任何流程
			return result;
		}

		//查询列表
		QueryWrapper<WfpBaseInfoEntity> queryWrapper = getQueryWrapper(hasViewAuth, hasPathAuthIds);
		// For a query without paging, page stays null and null is what the DAO receives.
		Page<WfpBaseInfoEntity> page = null;
		if (queryCondition.isPageQuery()) {
			//如果是分页查询，设置参数
			page = new Page<>(queryCondition.getCurrentPage(), queryCondition.getPageSize());
		}
		List<WfpBaseInfoEntity> baseInfoList = baseInfoDao.getByCusCondition(page, queryWrapper);
		result.setBaseInfoList(baseInfoList);
		//分页处理
		if (queryCondition.isPageQuery()) {
			result.setCurrentPage(queryCondition.getCurrentPage());
			result.setPageSize(queryCondition.getPageSize());
			// page cannot be null here, because the same isPageQuery check created it; the total
			// is read only after the DAO call has run with it.
			result.setTotal(page.getTotal());
		}

		return result;
	}

	/**
	 * 获取查询条件
	 *
	 * @param hasViewAuth
	 * @param hasPathAuthIds
	 * @return
	 */
	private QueryWrapper<WfpBaseInfoEntity> getQueryWrapper(boolean hasViewAuth, List<Long> hasPathAuthIds) {
		QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
		// The tenant, delete-flag, module and COMPANY belong-type filters are applied on every
		// call, before any caller-supplied filter.
		queryWrapper.eq("tenant_key", user.getTenantKey());
		//排除删除、未保存状态
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("module", ModuleUtil.getModule());
		queryWrapper.eq("belong_type", WfpBelongType.COMPANY.getCode());

		//根据入参，设置查询条件
		if (queryCondition.getWorkflowName() != null) {
			// MyBatis-Plus like wraps the value in % on both sides, so "leave" matches "Annual
			// leave request".
			queryWrapper.like("workflowname", queryCondition.getWorkflowName());
		}

		List<Long> workflowTypes = queryCondition.getWorkflowTypes();
		if (workflowTypes != null && workflowTypes.size() > 0) {
			// Example: types [3, -1] give (workflowtype IN (3, -1) OR workflowtype IS NULL OR
			// workflowtype <= 0), so -1 also pulls in untyped rows; the nested and() keeps these
			// ORs grouped against the other AND conditions.
			if (workflowTypes.contains(-1L)) {
				//细分查询小于等于零的
				queryWrapper.and(wrapper -> {
					WorkflowPageUtil.wrapperIn(wrapper, "workflowtype", workflowTypes);
					wrapper.or().isNull("workflowtype")
							.or()
							.le("workflowtype", 0);
				});
			} else {
				WorkflowPageUtil.wrapperIn(queryWrapper, "workflowtype", workflowTypes);
			}

		}
		List<Long> subCompanyIds = queryCondition.getSubCompanyIds();
		if (subCompanyIds != null && subCompanyIds.size() > 0) {
			WorkflowPageUtil.wrapperIn(queryWrapper, "subcompanyid", subCompanyIds);
		}
		// An explicit status list replaces the default status filter entirely.
		if (queryCondition.getStatus() != null && queryCondition.getStatus().size() > 0) {
			queryWrapper.in("status", queryCondition.getStatus());
		} else {
			//兼容，查询正式流程和null值
			queryWrapper.and(wrapper -> {
				// Rows with a TEMPLATE status or any other status code are left out unless the
				// caller lists that status explicitly.
				wrapper.isNull("status")
						.or().eq("status", WfpBaseStatus.VALID.getCode())
						.or().eq("status", WfpBaseStatus.INVALID.getCode());
			});
		}
		//判断流程分权是否开启
		boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
		// The permission clause is appended last and depends on whether workflow permission
		// separation is on for this tenant.
		baseInfoQueryUtil.buildAuthQueryWrapper(hasViewAuth, hasPathAuthIds, detachable, WfpBelongType.COMPANY.getCode(), "" , user, queryWrapper);

		return queryWrapper;
	}

}

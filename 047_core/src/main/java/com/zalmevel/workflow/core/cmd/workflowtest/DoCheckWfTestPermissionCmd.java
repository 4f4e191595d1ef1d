/*
 * Decides whether the user may use workflow testing at all. The answer is true when the engine
 * lists any workflow the user holds test authority for, or when the user has the path-manage edit
 * permission. How edit permission is checked depends on whether the tenant's workflow module is
 * detachable. If it is, the user has edit permission when the engine returns any company-owned
 * workflow path for that permission code with "checkDetachable" set. Otherwise a plain
 * permission-set check on code and sub-code decides. Both lookups always run before the answer is
 * put under "hasWfTestPermission".
 */
package com.zalmevel.workflow.core.cmd.workflowtest;

import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoCheckWfTestPermissionCmd extends AbstractCommonCommand<Map<String,Boolean>> {
	private static Logger logger = LoggerFactory.getLogger(DoCheckWfTestPermissionCmd.class);

	private WeaUser user;

	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;

	@Autowired
	private AuthDetachManager authDetachManager;

	@Autowired
    AuthorityService authorityService;

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Boolean> execute(CommandContext commandContext) {
		// 先获取拥有测试权限的审批流
		List<Long> hasAuthWorkflowIds = wfpPathRest.getHasAuthWorkflowIds(user.getUserId());
		// 兼容历史：是否拥有审批流设计的编辑权限
		logger.info("dev====>hasAuthWorkflowIds:" + hasAuthWorkflowIds);
		// Each branch below overwrites this default.
		boolean hasEditMenuAuth = false;

		boolean detachable = authDetachManager.isDetachable(user.getTenantKey(), ModuleType.WORKFLOW);
		logger.info("dev====>detachable:" + detachable);
		if (detachable) {
			Map<String, Object> otherParams = new HashMap<>();
			otherParams.put("checkDetachable", true);
			otherParams.put("permissionCode", WorkflowPermissionCode.PATH_MANAGE_EDIT.getId());
			// A non-empty list means the user can edit at least one company workflow under
			// detached administration.
			List<WfpBaseInfoEntity> baseInfoBy = wfpPathRest.getBaseInfoByBelongType(WfpBelongType.COMPANY, user.getUserId(), otherParams);
			// The ids are collected only for the log line below.
			List<Long> collect = baseInfoBy.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
			logger.info("dev====>baseInfoBy:" + collect);
			hasEditMenuAuth = !baseInfoBy.isEmpty();
		} else {
			hasEditMenuAuth = authorityService.checkPermissionSet(WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(),
					WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user.getUserId());
		}
		logger.info("dev====>hasEditMenuAuth:" + hasEditMenuAuth);
		Map<String,Boolean> result = new HashMap<>();
		// Either source alone grants test access, e.g. no test-authorized workflows but edit
		// permission still yields true.
		result.put("hasWfTestPermission",!hasAuthWorkflowIds.isEmpty() || hasEditMenuAuth);
		return result;
	}

	/**
	 * 构造函数
	 *
	 * @param user 当前登录人
	 */
	public DoCheckWfTestPermissionCmd(WeaUser user) {
		// The user is the only input; its id and tenant key drive every lookup.
		this.user = user;
	}
}

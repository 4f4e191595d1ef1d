/*
 * Checks whether the current user, inside the user's tenant, holds the wfp_share permission on one
 * source id for one org-range type of the wfp_orgrange table, and returns the service's answer
 * unchanged.
 */
package com.zalmevel.workflow.pathdef.global.cmd.shareorgrange;

import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 校验当前人员自定义组织范围的可见性：已被授权的项
 **/
public class VerifyShareOrgRangeCmd extends AbstractCommonCommand<Boolean> {
	@Autowired
	private PermissionShareService permissionShareService;

	private long sourceId;

	private WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum;

	public VerifyShareOrgRangeCmd(long sourceId, WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum,WeaUser user) {
		this.sourceId = sourceId;
		this.shareOrgRangeTypeEnum = shareOrgRangeTypeEnum;
		this.user = user;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// The type id is turned into a string by joining it with an empty string. The user field
		// is assigned in the constructor and inherited from the base command.
		return permissionShareService.hasPermission("wfp_share", sourceId,
				"wfp_orgrange", shareOrgRangeTypeEnum.getTypeid() + "",
				"in", user.getUserId(), user.getTenantKey());
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}
}

/*
 * Returns the names of the workflows stored under one multi-data id for the sign-style scope
 * scene, joined by commas, e.g. "A,B". It reads the ids from MultiDataUtilNew and looks up their
 * names in the user's language and tenant. It gives "" when no names are found.
 * DeleteSignStyleTConfigCmd runs it through CommandExecutorUtil with a scope's multi-data id.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignStyleTConfigDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取适用范围内流程名称，以逗号分隔<br/>
 */
public class GetApplyScopeWorkflowNameCmd extends AbstractCommonCommand<String> {

	private long foreignKey;
	@Autowired
	private SignStyleTConfigDao signStyleTConfigDao;
	
	public GetApplyScopeWorkflowNameCmd (long foreignKey, WeaUser user) {
		this.foreignKey = foreignKey;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public String execute(CommandContext commandContext) {
		String applyScope = "";
		List<Long> workflowIds = MultiDataUtilNew.getData(foreignKey, MultiDataSceneEnum.WFP_SIGNSTYLE_SCOPE_WF, user);
		List<WfpBaseInfoEntity> workFlowNameByIds = signStyleTConfigDao.getWorkFlowNameByIds(workflowIds, user.getLanguageId(), user.getTenantKey());
		if (workFlowNameByIds != null && workFlowNameByIds.size() > 0) {
			for (WfpBaseInfoEntity workFlowNameById : workFlowNameByIds) {
				// Each name is followed by a comma; the last comma is removed below.
				applyScope += workFlowNameById.getWorkflowName() + ",";
			}
		}
		// The guard is needed because substring(0, -1) on an empty string would throw
		// StringIndexOutOfBoundsException.
		if (applyScope.length() > 0) {
			applyScope = applyScope.substring(0, applyScope.length() -1);
		}
		return applyScope;
	}
}

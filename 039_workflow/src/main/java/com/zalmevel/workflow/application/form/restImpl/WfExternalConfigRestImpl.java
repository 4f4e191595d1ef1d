/*
 * Implements the remote external config contract by forwarding to WfExternalConfigService. Each
 * method resolves the numeric userId to a user via OrgUtil.getUser before delegating. The
 * deprecated node layout method does no work.
 */
package com.zalmevel.workflow.application.form.restImpl;

import com.zalmevel.workflow.application.form.service.WfExternalConfigService;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormTypeInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.external.WfNodeLayoutCustomEntity;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfExternalConfigRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 工作流表单中心对外提供的远程接口实现
 *
 **/
@Service("workflow_wfExternalConfigRestImpl")
public class WfExternalConfigRestImpl implements WfExternalConfigRest {
	@Autowired
	private WfExternalConfigService wfExternalConfigService;

	/**
	 * Returns null for any input without calling the service, so callers must handle a null
	 * result.
	 */
	@Override
	@Deprecated
	public WfNodeLayoutCustomEntity configNodeLayoutSetting(FormManagerBaseCondition condition, long userId) {
		return null;
	}

	@Override
	public WorkflowFunConfig getWorkflowFunConfigs(FormManagerBaseCondition condition, long userId) {
		// Returns whatever function configuration the service builds for the condition and the
		// resolved user.
		return wfExternalConfigService.getWorkflowFunConfigs(condition, OrgUtil.getUser(userId));
	}

	@Override
	public List<WfExternalFormTypeInfoEntity> getExternalFormTypeInfoList(long userId) {
		// The list depends only on the resolved user, because no other filter is passed.
		return wfExternalConfigService.getExternalFormTypeInfoList(OrgUtil.getUser(userId));
	}
	
}

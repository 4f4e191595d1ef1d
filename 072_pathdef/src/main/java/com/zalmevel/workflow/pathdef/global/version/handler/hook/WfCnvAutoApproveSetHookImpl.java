/*
 * Updates the auto-handling value on the workflow created by a copy save. It only does this when
 * that workflow belongs to a person. The annotation registers it with the version-conversion hook
 * chain of the workflow module as a global hook with afterExecute set. handler reads the new
 * workflow's base info as the current user and then delegates to
 * SaveAsNewVersionUtil.transAutoHandleValue, whose result becomes the hook result.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.SaveAsNewVersionUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = true, afterExecute = true)
public class WfCnvAutoApproveSetHookImpl implements WfCnvHookHandler {
	@Autowired
	private WorkflowPathUtil workflowPathUtil;
	@Autowired
    BaseCache baseCache;
	@Autowired
    private SaveAsNewVersionUtil saveAsNewVersionUtil;

	public WfCnvAutoApproveSetHookImpl() {
		super();
	}

	@Override
	public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
		// Only COPY saves are handled; every other save type falls through to the final return
		// true.
		if (requestParams.getSaveType() == SaveTypeEnum.COPY) {
			long newWorkflowId = requestParams.getNewWorkflowId();
            WeaUser currentUser = OrgUtil.getCurrentUser();
            WfpBaseInfoEntity wfpBaseInfo = workflowPathUtil.getEntity(newWorkflowId, currentUser);
			// A missing base record or any belong type other than PERSONAL leaves the workflow
			// untouched and still reports success.
			if (null != wfpBaseInfo && wfpBaseInfo.getBelongType() == WfpBelongType.PERSONAL) {
				return saveAsNewVersionUtil.transAutoHandleValue(newWorkflowId);
			}
		}

		return true;
	}

	/**
	 * The body is empty, so a rollback of the chain does nothing for this hook.
	 */
	@Override
	public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

	}
}

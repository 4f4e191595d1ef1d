/*
 * Exposes three path-permission queries under the service name "workflowPathdef_WfpPathAuthRest"
 * and forwards each one unchanged to PathAuthUtil. Callers therefore get the module-specific
 * handler and, for judgeAuth, the bridge-service fallback.
 */
package com.zalmevel.workflow.pathdef.global.util.auth;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.api.auth.WfpPathAuthRest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 流程权限相关逻辑
 */
@Service("workflowPathdef_WfpPathAuthRest")
public class WfpPathAuthRestImpl implements WfpPathAuthRest {
	
	@Autowired
	private PathAuthUtil pathAuthUtil;

	@Override
	public boolean judgeAuth(long workflowId, WeaUser user) {
		return pathAuthUtil.judgeAuth(workflowId, user);
	}

	@Override
	public boolean judgeMenuAuth(WeaUser user) {
		return pathAuthUtil.judgeMenuAuth(user);
	}

	@Override
	public String getNoRightInfo(WeaUser user) {
		return pathAuthUtil.getNoRightInfo(user);
	}

}

/*
 * Returns the request urgency levels currently in use, by running a single level command through
 * the inherited commandExecutor with the current user and passing its list back unchanged.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.requestLevel.RequestLevelCmd;
import com.zalmevel.workflow.core.services.RequestLevelService;

import java.util.List;

public class RequestLevelServiceImpl extends WeaService implements RequestLevelService {


	public RequestLevelServiceImpl() {

	}

	/**
	 * 获取被使用的紧急程度
	 */
	@Override
	public List<Integer> findUsedRequestLevel() {
		return commandExecutor.execute(new RequestLevelCmd(user));

	}

}

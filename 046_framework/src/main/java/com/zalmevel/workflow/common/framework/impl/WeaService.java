package com.zalmevel.workflow.common.framework.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandExecutor;

/**
 * 业务服务基类: the service classes that dynamic proxies may target extend it.
 * ServiceUtil.getService creates one per call with the user it is given; its work runs as
 * commands through commandExecutor.
 */
public abstract class WeaService {

	/**
	 * The user the service acts for; null when it was obtained without a user.
	 */
	protected WeaUser user;

	/**
	 * The service's command executor, also there for services created with new: a command
	 * created without a user acts for the service's user.
	 */
	protected CommandExecutor commandExecutor = new CommandExecutor(this::getUser);

	public WeaUser getUser() {
		return user;
	}

	public void setUser(WeaUser user) {
		this.user = user;
	}
}

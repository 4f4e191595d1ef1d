package com.zalmevel.workflow.common.framework.interceptor;

import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

/**
 * 命令基类: a command with the user it acts for and its request parameters, set by the
 * subclass's constructor. Run it through a CommandExecutor, which fills its Spring fields.
 */
public abstract class AbstractCommand<T> implements Command<T> {

	protected WeaUser user;

	protected Map<String, Object> params;

	/**
	 * Execution trace that a command may keep of its steps.
	 */
	protected CmdExecuteLogEntity cmdExecuteLog;

	public WeaUser getUser() {
		return user;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public CmdExecuteLogEntity getCmdExecuteLog() {
		return cmdExecuteLog;
	}
}

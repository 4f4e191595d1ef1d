/*
 * Base for commands that act on a shared AgentRunningDataEntity: each subclass takes its user from
 * that entity and registers its own execution log in it.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理委托方法的抽象command
 */
public abstract class AbstractAgentCommonCmd<T> extends AbstractCommand<T> {
	public Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	public AgentRunningDataEntity runningData;
	
	/**
	 * Appending the new log to the running data lets the caller read every command's log from one
	 * list; a null argument throws here.
	 */
	public AbstractAgentCommonCmd(AgentRunningDataEntity agentRunningDataBoEntity) {
		this.runningData = agentRunningDataBoEntity;
		this.user = agentRunningDataBoEntity.getUser();
		this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
		this.runningData.getCmdExecuteLogs().add(this.cmdExecuteLog);
	}

}

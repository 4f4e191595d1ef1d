package com.zalmevel.workflow.common.framework.interceptor;

/**
 * 业务命令: one unit of work, run by the command executor with its context.
 *
 * @param <T> the command's result
 */
public interface Command<T> {

	T execute(CommandContext commandContext);
}

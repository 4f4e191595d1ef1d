package com.zalmevel.workflow.common.framework.interceptor;

/**
 * 命令执行器: hands each command to the interceptor chain and returns the command's result.
 * Exceptions thrown by the command reach the caller unchanged.
 */
public class CommandExecutor {

	private final CommandContextInterceptor first;

	public CommandExecutor() {
		this(new CommandContextInterceptor());
	}

	public CommandExecutor(CommandContextInterceptor first) {
		this.first = first;
	}

	public <T> T execute(Command<T> command) {
		return first.execute(command);
	}
}

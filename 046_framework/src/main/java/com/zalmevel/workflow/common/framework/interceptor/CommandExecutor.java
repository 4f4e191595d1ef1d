package com.zalmevel.workflow.common.framework.interceptor;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.function.Supplier;

/**
 * 命令执行器: hands each command to the interceptor chain and returns the command's result.
 * Exceptions thrown by the command reach the caller unchanged.
 */
public class CommandExecutor {

	private final CommandContextInterceptor first;

	/** The user that a command created without one acts for (a service's executor: the service's user). */
	private final Supplier<WeaUser> user;

	public CommandExecutor() {
		this(new CommandContextInterceptor());
	}

	public CommandExecutor(CommandContextInterceptor first) {
		this(first, () -> null);
	}

	public CommandExecutor(Supplier<WeaUser> user) {
		this(new CommandContextInterceptor(), user);
	}

	private CommandExecutor(CommandContextInterceptor first, Supplier<WeaUser> user) {
		this.first = first;
		this.user = user;
	}

	public <T> T execute(Command<T> command) {
		return first.execute(command, user.get());
	}
}

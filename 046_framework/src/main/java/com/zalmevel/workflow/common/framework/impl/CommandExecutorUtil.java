package com.zalmevel.workflow.common.framework.impl;

import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandExecutor;

/**
 * Runs commands from code that has no commandExecutor of its own (not a WeaService).
 */
public class CommandExecutorUtil {

	private static final CommandExecutor COMMAND_EXECUTOR = new CommandExecutor();

	private CommandExecutorUtil() {
	}

	/**
	 * The executor shared by all services.
	 */
	public static CommandExecutor getCommandExecutor() {
		return COMMAND_EXECUTOR;
	}

	/**
	 * Runs the command through the shared executor and returns its result.
	 */
	public static <T> T execute(Command<T> command) {
		return COMMAND_EXECUTOR.execute(command);
	}
}

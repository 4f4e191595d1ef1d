package com.zalmevel.workflow.common.framework.interceptor;

/**
 * Context handed to {@link Command#execute(CommandContext)} while a command runs.
 */
public class CommandContext {
}

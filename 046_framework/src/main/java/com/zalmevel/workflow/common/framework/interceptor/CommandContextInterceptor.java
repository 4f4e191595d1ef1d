package com.zalmevel.workflow.common.framework.interceptor;

import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Last link of the command chain: gives the command its Spring fields (commands are created
 * with new, so their {@code @Autowired} and {@code @RpcReference} fields are filled here), opens
 * a fresh CommandContext and runs the command in it.
 */
public class CommandContextInterceptor {

	private static final Logger log = LoggerFactory.getLogger(CommandContextInterceptor.class);

	@SuppressWarnings("unchecked")
	public <T> T execute(Command<T> command) {
		if (command == null) {
			throw new IllegalArgumentException("command is null");
		}
		// The prepared object is the command itself or, when it has transactional methods,
		// a proxy that runs on the same instance.
		Command<T> prepared = (Command<T>) WorkflowSpringUtil.initBean(command);
		CommandContext commandContext = new CommandContext();
		if (log.isDebugEnabled()) {
			log.debug("execute command {}", command.getClass().getName());
		}
		return prepared.execute(commandContext);
	}
}

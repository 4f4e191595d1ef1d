package com.zalmevel.workflow.common.framework.interceptor;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Last link of the command chain: gives the command its Spring fields (commands are created
 * with new, so their {@code @Autowired} and {@code @RpcReference} fields are filled here), opens
 * a fresh CommandContext and runs the command in it. A command created without a user acts for
 * the user it is handed (its service's) or else for the user of the command running around it.
 */
public class CommandContextInterceptor {

	private static final Logger log = LoggerFactory.getLogger(CommandContextInterceptor.class);

	/** The user of the command running on this thread. */
	private static final ThreadLocal<WeaUser> CURRENT_USER = new ThreadLocal<>();

	/** The user of the command running on this thread, or null outside a command. */
	public static WeaUser getCurrentUser() {
		return CURRENT_USER.get();
	}

	public <T> T execute(Command<T> command) {
		return execute(command, null);
	}

	@SuppressWarnings("unchecked")
	public <T> T execute(Command<T> command, WeaUser user) {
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
		WeaUser outer = CURRENT_USER.get();
		if (command instanceof AbstractCommand && ((AbstractCommand<T>) command).user == null) {
			((AbstractCommand<T>) command).user = user != null ? user : outer;
		}
		CURRENT_USER.set(command instanceof AbstractCommand ? ((AbstractCommand<T>) command).user : outer);
		try {
			return prepared.execute(commandContext);
		} finally {
			CURRENT_USER.set(outer);
		}
	}
}

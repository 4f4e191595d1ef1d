package com.zalmevel.workflow.common.framework.interceptor;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;

/**
 * 通用命令基类: a command that also tells what it writes to the business log.
 */
public abstract class AbstractCommonCommand<T> extends AbstractCommand<T> {

	/**
	 * The business-log entry of this command, or null when it writes none.
	 */
	public abstract BizLogContext getLogContext();

	/**
	 * Whether the command's business-log entry is written for it; a command without one
	 * (getLogContext null) has nothing to write.
	 */
	public boolean isAutoWriteLog() {
		return getLogContext() != null;
	}
}

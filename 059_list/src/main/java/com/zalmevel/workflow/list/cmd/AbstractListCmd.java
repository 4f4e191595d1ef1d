/*
 * Adapts the command framework to list commands: execute ignores the command context and returns
 * whatever the subclass's executionProcess produces, unchanged.
 */
package com.zalmevel.workflow.list.cmd;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

public abstract class AbstractListCmd<T> extends AbstractCommand<T> {

	public RequestListDimensionEnum dimension;

	@Override
	public T execute(CommandContext commandContext) {
		return this.executionProcess();
	}

	public abstract T executionProcess();



}

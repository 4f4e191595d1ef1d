/*
 * Declares a command producing a string-keyed object map, run through the shared command
 * framework's execute entry point, with no fields or constructor.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.Map;

/**
 * 从模板导入
 */
public class ImportFromTemplateCmd extends AbstractCommand<Map<String, Object>>{


	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		return null;
	}
}

/*
 * Runs as a command that reads nothing from the context and whose result map is null.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.Map;

public class SaveAsTemplateCmd extends AbstractCommand<Map<String,Object>> {
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        return null;
    }
}

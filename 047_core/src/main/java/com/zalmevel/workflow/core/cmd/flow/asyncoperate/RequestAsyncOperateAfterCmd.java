/*
 * A command that takes no inputs and whose execute returns null without reading the command
 * context.
 */
package com.zalmevel.workflow.core.cmd.flow.asyncoperate;

import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.Map;

public class RequestAsyncOperateAfterCmd extends AbstractCommand<Map<String, Object>> {


    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        return null;
    }
}

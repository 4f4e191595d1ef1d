/*
 * Sends a to-do reminder by running a single command.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.dto.remind.RequestTodoRemindDto;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.remind.RequestTodoRemindCmd;
import com.zalmevel.workflow.list.services.RequestTodoRemindService;

public class RequestTodoRemindServiceImpl extends WeaService implements RequestTodoRemindService {
    @Override
    public boolean doRemind(RequestTodoRemindDto remindDto) {
        // No user is passed, and the cast unboxes the result, so the command must yield a non-null
        // Boolean.
        return (boolean) commandExecutor.execute(new RequestTodoRemindCmd(remindDto));
    }
}

package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.customhandle.ListCustomHandleCmd;
import com.zalmevel.workflow.list.services.CustomHandleService;

public class CustomHandleServiceImpl extends WeaService implements CustomHandleService {
    @Override
    public Boolean handleCustomColumn() {
        // The Boolean cast passes null through. Callers that unbox the result must handle null.
        return commandExecutor.execute(new ListCustomHandleCmd());
    }
}

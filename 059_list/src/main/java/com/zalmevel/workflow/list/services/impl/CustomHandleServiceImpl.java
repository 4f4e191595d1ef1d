package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.customhandle.ListCustomHandleCmd;
import com.zalmevel.workflow.list.services.CustomHandleService;

public class CustomHandleServiceImpl extends WeaService implements CustomHandleService {
    @Override
    public Boolean handleCustomColumn() {
        // The result is a boxed Boolean and may be null. Callers that unbox it must handle null.
        return commandExecutor.execute(new ListCustomHandleCmd());
    }
}

/*
 * Exposes one read operation that loads request log groups, handing the raw request parameters and
 * the current user to a command run through the inherited command executor, and returns its result
 * unchanged.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.flow.requestlog.LoadRequestLogGroupCmd;
import com.zalmevel.workflow.core.services.RequestFlowSignShowService;

import java.util.Map;

public class RequestFlowSignShowServiceImpl extends WeaService implements RequestFlowSignShowService {

    @Override
    public WeaResult<Object> getRequestLogGroup(Map<String,Object> requestParamData) {
        return commandExecutor.execute(new LoadRequestLogGroupCmd(requestParamData, user));
    }
}

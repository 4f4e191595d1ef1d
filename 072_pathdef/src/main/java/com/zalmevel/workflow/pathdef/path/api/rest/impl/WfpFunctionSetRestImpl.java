/*
 * Serves the REST contract that returns a workflow's function set. It looks up the function
 * manager service for the calling user and passes the workflow id to it.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.dto.pathdef.path.funcmanage.WfpFunctionSetRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpFunctionSetRest;
import com.zalmevel.workflow.pathdef.path.services.impl.FunctionManagerServiceImpl;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpFunctionSetRest")
public class WfpFunctionSetRestImpl implements WfpFunctionSetRest {
    @Override
    public WfpFunctionSetRpcDto getFunctionSet(long workflowId, WeaUser weaUser) {
        // The service is looked up with the calling user on each request rather than injected as a
        // field, and that user's service instance answers the RPC.
        FunctionManagerServiceImpl functionManagerService = ServiceUtil.getService(FunctionManagerServiceImpl.class, weaUser);
        return functionManagerService.getFunctionSetRpc(workflowId);
    }
}

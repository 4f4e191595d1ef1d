/*
 * Loads a workflow node definition from the remote workflow engine, based on the given base
 * parameters and the inherited user field.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.services.WorkflowDataService;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

public class WorkflowDataServiceImpl extends WeaService implements WorkflowDataService {

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @Override
    public WfpNodeEntity getNodeByBaseParam(WfBaseParamEntity base) {
        // The inherited user is passed along, so results depend on whoever is set on this service.
        return wfpNodeRest.buildNodeBaseEntity(base,user);
    }
}

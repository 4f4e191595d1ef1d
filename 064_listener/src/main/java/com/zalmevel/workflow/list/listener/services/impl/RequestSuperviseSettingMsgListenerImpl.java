/*
 * Triggers a recalculation of supervise data for a request by calling WflRequestListCommonRest
 * over RPC. Both overloads pass their entity together with the id of the user it carries and
 * return the remote result.
 */
package com.zalmevel.workflow.list.listener.services.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.supervise.RequestSuperviseRebuildEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestListCommonRest;
import com.zalmevel.workflow.list.listener.services.RequestSuperviseSettingMsgListener;

public class RequestSuperviseSettingMsgListenerImpl extends WeaService implements RequestSuperviseSettingMsgListener {
    /**
     * Remote client in the workflow_engine RPC group; both overloads depend on it being injected.
     */
    @RpcReference(group = "workflow_engine")
    WflRequestListCommonRest wflRequestListCommonRest;

    @Override
    public boolean calculateSupervise(WorkflowRequestEntityInterface entityInterface) {
        return wflRequestListCommonRest.reCalSuperviseByRequestId(entityInterface,entityInterface.getUser().getUserId());
    }

    @Override
    public boolean calculateSupervise(RequestSuperviseRebuildEntity superviseRebuildEntity) {
        return wflRequestListCommonRest.reCalSuperviseByRequestId(superviseRebuildEntity, superviseRebuildEntity.getUser().getUserId());
    }
}

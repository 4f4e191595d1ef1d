/*
 * Saves and loads request overtime settings through commands run by the inherited executor.
 * Loading needs node context first: it fetches the user's current node and the nodes after it from
 * NodeBaseService, then passes both to the load command together with the parameters.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOverTimeSetParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOvertimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.LoadReqOvertimeSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.SaveReqOvertimeSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.ReqOvertimeSetService;

import java.util.List;

public class ReqOvertimeSetServiceImpl extends WeaService implements ReqOvertimeSetService {

    @Override
    public boolean saveOvertime(RequestOverTimeSetParamEntity setParam) {
        // The save command receives only the parameter entity; the inherited user is not passed to
        // it.
        return commandExecutor.execute(new SaveReqOvertimeSetCmd(setParam));
    }

    @Override
    public List<RequestOvertimeSetEntity> loadOvertime(RequestOverTimeSetParamEntity setParam) {
        WfpNodeBaseEntity currentNodeInfo = getService().getNodeInfoById(setParam.getUserCurrentNodeId());
        // Following nodes are looked up by the workflow id, the user's current node id and the
        // request id, all read from setParam.
        List<WfpNodeBaseEntity> afterNodes = getService().getAfterNodes(new WfBaseParamEntity(setParam.getWorkflowId(), setParam.getUserCurrentNodeId(), setParam.getRequestId()));
        return commandExecutor.execute(new LoadReqOvertimeSetCmd(setParam, currentNodeInfo, afterNodes));
    }

    /**
     * Resolves NodeBaseServiceImpl through ServiceUtil for the inherited user; loadOvertime calls
     * it once for each of its two lookups.
     */
    public NodeBaseService getService() {
        return ServiceUtil.getService(NodeBaseServiceImpl.class, user);
    }

}

/*
 * Fetches over RPC the forward settings of the node the user is currently at in the request. It
 * uses the workflow, node and request ids from the common entity and passes the user's id along.
 */
package com.zalmevel.workflow.core.cmd.forward;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

public class GetForwardSetConfigCmd extends AbstractCommand<WfpNodeForwardSetEntity>
{
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    RequestCommonEntity commonEntity;

    public GetForwardSetConfigCmd(RequestCommonEntity commonEntity, WeaUser user)
    {
        this.commonEntity = commonEntity;
        this.user = user;
    }

    @Override
    public WfpNodeForwardSetEntity execute(CommandContext commandContext)
    {
        long workflowId = commonEntity.getWorkflowId();
        long requestId = commonEntity.getRequestId();
        long userCurrentNodeId = commonEntity.getUserCurrentNode().getId();
        // For a node that NodeUtil.isFree accepts, the settings are read for its parent node id,
        // taken from the node's base info.
        if (NodeUtil.isFree(userCurrentNodeId))
        {
            userCurrentNodeId = commonEntity.getUserCurrentNode().getBaseInfo().getParentNodeId();
        }
        return wfpLoadNodeConfigRest
                .getNodeForwardConfig(new WfBaseParamEntity(workflowId, userCurrentNodeId, requestId), user.getUserId());
    }
}

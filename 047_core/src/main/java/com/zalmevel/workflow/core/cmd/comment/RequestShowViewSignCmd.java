/*
 * Decides whether the sign area of a request view is hidden by reading the hide-area flag from the
 * sign configuration of the viewer's current node. A negative current node id is first replaced by
 * that node's parent id through the node RPC. Only then is the configuration looked up for the
 * workflow and node.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

public class RequestShowViewSignCmd extends AbstractCommand<Boolean> {

    RequestViewParamEntity viewParam;

    @RpcReference(group = "workflow_engine")
    WfpNodeSignConfigRest wfpNodeSignConfigRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    public RequestShowViewSignCmd(RequestViewParamEntity viewParam, WeaUser weaUser) {
        this.viewParam = viewParam;
        this.user = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //必须是子流程的当前节点的id
        long userCurrentNodeId = viewParam.getUserCurrentNodeId();
        // Only negative ids are resolved. For example, -12 is replaced by the parent id that
        // getNodeBaseById returns for node -12, while 35 is used as is.
        if (userCurrentNodeId < 0) {
            WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(userCurrentNodeId, user);
            userCurrentNodeId = nodeBaseById.getParentNodeId();
        }
        WfpNodeSignConfigRpcDto nodeSignConfigInfo = wfpNodeSignConfigRest.getNodeSignConfigInfo(viewParam.getWorkflowId(), userCurrentNodeId, user);
        // true means the area is hidden; the configuration's flag is returned unchanged.
        return nodeSignConfigInfo.isHideArea();
    }
}

/*
 * Fetches the menu entries of the user's current node, limited to the requested button types,
 * through one remote call to the node-config service, and returns that list unchanged.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;

public class GetNodeOperateBtnByTypeCmd extends AbstractCommand<List<WfpNodeMenuEntity>> {
    private RequestViewParamEntity wfBaseParam;
    List<RequestMonitorPermissionTypeEnum> monitorPermission;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    List<WfpMenuType> btnTypes;

    /**
     * The user is stored in the inherited field, and execute reads its id from there, so a null
     * user fails only when execute runs.
     */
    public GetNodeOperateBtnByTypeCmd(RequestViewParamEntity wfBaseParam, WeaUser user, List<WfpMenuType> btnTypes) {
        this.wfBaseParam = wfBaseParam;
        this.user = user;
        this.btnTypes = btnTypes;
    }

    @Override
    public List<WfpNodeMenuEntity> execute(CommandContext commandContext) {
        // The node comes from the view parameter's current node for this user, not from a separate
        // argument, and the service result (empty or null) is passed straight back.
        List<WfpNodeMenuEntity> nodeMenuInfoByType = loadNodeConfigRest.getNodeMenuInfoByType(wfBaseParam.getUserCurrentNodeId(),btnTypes,user.getUserId());

        return nodeMenuInfoByType;
    }
}

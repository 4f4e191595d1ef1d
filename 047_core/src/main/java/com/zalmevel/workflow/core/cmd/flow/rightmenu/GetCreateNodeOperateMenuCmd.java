/*
 * Loads the menu configuration of the node a user creates a request from, for the given workflow.
 * It takes the node id from the "nodeId" entry of userAuth. An id of 0 or less that is not a free
 * node is replaced by the workflow's create node from wfpNodeRest. The menus are fetched with the
 * workflow id, that node id and -1. The result map is returned as is, and a RequestFlowException
 * LOAD_NODE_MENU_EXCEPTION is thrown when the map or its "nodeMenus" entry is null.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Map;

public class GetCreateNodeOperateMenuCmd extends AbstractCommand<Map<String, Object>> {

    /**
     * 用户授权数据
     */
    private Map<String, String> userAuth;

    /**
     * 工作流id
     */
    private long workflowId;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    /**
     * user is the inherited field; its user id is passed to both remote calls.
     */
    public GetCreateNodeOperateMenuCmd(Map<String, String> userAuth, long workflowId, WeaUser user){
        this.userAuth = userAuth;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        long createNodeId = 0L;
        if (userAuth != null && userAuth.get("nodeId") != null) {
            createNodeId = DataTransUtil.getLongValue(userAuth.get("nodeId"));
        }
        // A node id that NodeUtil.isFree accepts is kept even when it is 0 or below.
        if (!NodeUtil.isFree(createNodeId) && createNodeId <= 0) {
            WfpNodeBaseEntity createNode = wfpNodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());
            createNodeId = createNode.getId();
        }

        Map<String, Object> nodeMenuInFoMap = loadNodeConfigRest.getNodeMenuInFoMap(
                new WfBaseParamEntity(workflowId, createNodeId,-1L),
                user.getUserId());
        // A map without "nodeMenus" is treated as a failed load rather than returned.
        if (nodeMenuInFoMap == null || nodeMenuInFoMap.get("nodeMenus") == null) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_NODE_MENU_EXCEPTION);
        }
        return nodeMenuInFoMap;
    }
}

/*
 * Finds one custom button definition for the node the user is currently on. It asks the
 * node-config RPC service for all menus of the workflow, node and request. It then returns the
 * first menu whose id matches the requested custom button id.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.List;

/*
 * @Description: 获取节点自定义按钮
 */
public class GetCustomBtnCmd  extends AbstractCommand<WfpNodeMenuEntity> {

    private RequestParamDataEntity paramData;
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;
    
    public GetCustomBtnCmd(RequestParamDataEntity paramData, WeaUser user){
        this.paramData=paramData;
        this.user=user;
    }

    @Override
    public WfpNodeMenuEntity execute(CommandContext commandContext) {
        WfBaseParamEntity wfBaseParam = new WfBaseParamEntity(paramData.getWorkflowId(),
                paramData.getUserCurrentNodeId(), paramData.getRequestId());
        // Called with the command user's id, so user must be non-null.
        List<WfpNodeMenuEntity> nodeMenus = loadNodeConfigRest.getNodeMenuConfig(wfBaseParam,user.getUserId());
        // A null or empty menu list and a missing button both end in the same
        // LOAD_NODE_MENU_EXCEPTION, so callers cannot tell the two cases apart.
        if(nodeMenus==null||nodeMenus.size()==0){
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_NODE_MENU_EXCEPTION);
        }
        for(WfpNodeMenuEntity nodeMenu:nodeMenus){
            if(nodeMenu.getId()==paramData.getCustomBtnId()){
                return nodeMenu;
            }
        }
        throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_NODE_MENU_EXCEPTION);
    }
}

/*
 * Works out where a reject from the user's current node leads when that reject should go back to
 * the creation node. It loads the current node with only its reject settings. When the reject type
 * is BY_LINK and the node is set to return to the creation node, it replaces the target's
 * next-node list with a single entry naming the workflow's start node and that node's operators.
 * In every other case the target passed to the constructor is left untouched, and the same object
 * the caller supplied is returned.
 */
package com.zalmevel.workflow.core.cmd.submitconfirm;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestSubmitConfirmRejectInfoCmd extends AbstractCommand<RequestTargetFlowInfoEntity> {

    /**
     * Supplies the workflow, request and current node ids used by both remote lookups.
     */
    RequestBaseParamEntity requestBaseParam;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    /**
     * Caller-owned result object; execute may overwrite its next-node list and then returns this
     * same instance.
     */
    RequestTargetFlowInfoEntity targetNodeNextNodeInfo;

    public RequestSubmitConfirmRejectInfoCmd(RequestBaseParamEntity requestBaseParam, 
                                            RequestTargetFlowInfoEntity targetNodeNextNodeInfo, WeaUser user) {
        super();
        this.requestBaseParam = requestBaseParam;
        this.user = user;
        this.targetNodeNextNodeInfo = targetNodeNextNodeInfo;
    }

    @Override
    public RequestTargetFlowInfoEntity execute(CommandContext commandContext) {
        List<WfpNodeConfig> nodeConfig = new ArrayList<>();
        // Only the REJECT configuration is requested, and only the reject settings of the built
        // node are read here.
        nodeConfig.add(WfpNodeConfig.REJECT);
        WfpNodeEntity currentNode = wfpNodeRest.buildNodeEntity(
                new WfBaseParamEntity(requestBaseParam.getWorkflowId(), requestBaseParam.getUserCurrentNodeId(),
                        requestBaseParam.getRequestId()), nodeConfig, user);
        WfpNodeRejectEntity nodeRejectEntity =currentNode.getRejectConfig();
        WfpRejectType rType = nodeRejectEntity.getRejectType();
        if(rType == WfpRejectType.BY_LINK){
            int createnode = nodeRejectEntity.getRejectToCreateNode();
            // A value of 1 means the reject returns to the creation node; any other value leaves
            // the target as it was.
            if(createnode == 1){
                List<WfpNodeBaseEntity> baseList = wfpNodeRest.getNodeBaseListInfo(requestBaseParam.getWorkflowId(), requestBaseParam.getRequestId(), user.getUserId().longValue());
                 for(WfpNodeBaseEntity entity: baseList){
                    // Only the first node of type START is used, since the break stops the loop
                    // after it; if no START node exists the target keeps its original list.
                    if(entity.getNodeType() == WfpNodeType.START){
                        // Operators are resolved for the reject operation type, so the listed
                        // people are the ones who would receive the request on reject.
                        List<OperatorInfoEntity> operators = requestSelectNextFlowUtil.getNodeOperators(requestBaseParam.getRequestId(),entity.getId(), user, true, RequestOperateTypeEnum.REJECT);
                        List<RequestNextNodeInfoEntity> rejectNextNodeList = new ArrayList<>();
                        RequestNextNodeInfoEntity reject = new RequestNextNodeInfoEntity();
                        // A minimal node entity holding just name, id and type describes the
                        // destination to the caller.
                        WfpNodeEntity createNode = new  WfpNodeEntity();
                        createNode.setNodeName(entity.getNodeName());
                        createNode.setId(entity.getId());
                        createNode.setNodeType(entity.getNodeType());
                        reject.setNextNode(createNode);
                        reject.setNodeOperators(operators);
                        rejectNextNodeList.add(reject);
                        // Replaces rather than extends the existing next-node list, so the start
                        // node becomes the only destination shown.
                        targetNodeNextNodeInfo.setNextNodeInfos(rejectNextNodeList);
                        break;
                    }
                }
            }
        }
        return targetNodeNextNodeInfo;
    }
}

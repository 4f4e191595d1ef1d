/*
 * Works out which forward and annotation options the current user gets at their node.
 * getNodeForwardSet fetches the node's forward settings over RPC. For a free node it uses the
 * parent node instead. execute returns those settings unchanged, or, for a user who came in
 * through a forward record carrying a specific right, builds fresh settings whose switches come
 * from that right while the labels are copied from the node.
 */
package com.zalmevel.workflow.core.cmd.forward;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.ReceiverForwardRightEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

/**
 * @description: 获取当前节点的转发配置（转发接收人按其转发权限覆盖）
 */
public class GetNodeForwardConfigCmd extends AbstractCommand<WfpNodeForwardSetEntity> {

    RequestCommonEntity reqCommonEntity;
    RequestUserAuthorityDataEntity userAuth;

    /**
     * Remote node-configuration service. It must be injected before execute runs, because
     * getNodeForwardSet calls it directly.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    public GetNodeForwardConfigCmd(RequestCommonEntity reqCommonEntity, RequestUserAuthorityDataEntity userAuth) {
        this.reqCommonEntity = reqCommonEntity;
        this.userAuth = userAuth;
    }

    @Override
    public WfpNodeForwardSetEntity execute(CommandContext commandContext) {
        // Without a current operate record there is no per-receiver right to apply, so the node's
        // own settings are returned as they are.
        OperateEntity operateEntity = userAuth.getCurrentOperate();
        if (operateEntity == null) {
            return this.getNodeForwardSet(reqCommonEntity, userAuth);
        }
        // The right defaults to inheriting the node configuration. It is replaced only when the
        // operate's previous remark type marks it as a forward record.
        ReceiverForwardRightEnum forwardRight = ReceiverForwardRightEnum.EXTEND_NODE_CONFIG;
        boolean isForwardRecord = OperateRemarkEnum.isForwardRecord(operateEntity.getPreIsRemark());
        if (isForwardRecord) {
            forwardRight = operateEntity.getForwardRight();
        }

        WfpNodeForwardSetEntity nodeForwardSet = this.getNodeForwardSet(reqCommonEntity, userAuth);
        // A forward record whose right is null is treated the same as EXTEND_NODE_CONFIG.
        if (forwardRight == null || forwardRight == ReceiverForwardRightEnum.EXTEND_NODE_CONFIG) {
            return nodeForwardSet;
        }

        // The override starts from a new entity. Only the six custom labels are copied from the
        // node, and any switch the branch below does not set stays at the entity's initial value,
        // not the node's.
        WfpNodeForwardSetEntity forwardConfig = new WfpNodeForwardSetEntity();
        forwardConfig.setTodoBeforwardCusName(nodeForwardSet.getTodoBeforwardCusName());
        forwardConfig.setTodoRemarkCusName(nodeForwardSet.getTodoRemarkCusName());
        forwardConfig.setDoneBeforwardCusName(nodeForwardSet.getDoneBeforwardCusName());
        forwardConfig.setDoneRemarkCusName(nodeForwardSet.getDoneRemarkCusName());
        forwardConfig.setEndBeforwardCusName(nodeForwardSet.getEndBeforwardCusName());
        forwardConfig.setEndRemarkCusName(nodeForwardSet.getEndRemarkCusName());

        switch (forwardRight) {
            case ALLOW_ALL:
                forwardConfig.setTodoOpen(1);
                forwardConfig.setTodoRemark(1);
                forwardConfig.setTodoBeforward(1);
                forwardConfig.setDoneOpen(1);
                forwardConfig.setDoneRemark(1);
                forwardConfig.setDoneBeforward(1);
                forwardConfig.setEndOpen(1);
                forwardConfig.setEndRemark(1);
                forwardConfig.setEndBeforward(1);
                break;
            case ALLOW_FORWARD:
                forwardConfig.setTodoOpen(1);
                forwardConfig.setTodoBeforward(1);
                forwardConfig.setDoneOpen(1);
                forwardConfig.setDoneBeforward(1);
                forwardConfig.setEndOpen(1);
                forwardConfig.setEndBeforward(1);
                break;
            case ALLOW_ANNOTATION:
                forwardConfig.setEndRemark(1);
                forwardConfig.setDoneRemark(1);
                forwardConfig.setTodoRemark(1);
                break;
        }
        return forwardConfig;
    }


    private WfpNodeForwardSetEntity getNodeForwardSet(RequestCommonEntity reqCommonEntity, RequestUserAuthorityDataEntity userAuth) {
        long workflowId = reqCommonEntity.getWorkflowId();
        long requestId = userAuth.getRequestId();
        long userCurrentNodeId = userAuth.getUserCurrentNodeId();
        // For a free node, the settings are looked up on its parent node, read from the current
        // node's base info.
        if (NodeUtil.isFree(userCurrentNodeId)) {
            userCurrentNodeId = userAuth.getUserCurrentNode().getBaseInfo().getParentNodeId();
        }
        // Settings are keyed by workflow, resolved node and request, and are fetched for the
        // current user's id.
        return wfpLoadNodeConfigRest.getNodeForwardConfig(new WfBaseParamEntity(workflowId, userCurrentNodeId, requestId), userAuth.getUser().getUserId());
    }
}

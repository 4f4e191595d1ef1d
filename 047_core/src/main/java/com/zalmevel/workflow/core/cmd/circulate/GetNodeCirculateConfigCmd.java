/*
 * Works out the effective circulate settings for the current user by combining the node's
 * configured settings with the forward right on the user's current operate record. With no operate
 * record, or a forward right that is null or EXTEND_NODE_CONFIG, the node config is returned
 * unchanged and may be null. For any other right, a new entity copies the display names, default
 * sign, CC and remind settings from the node config. isCirculate and isSubmitSign are then set to
 * 1 only as that right allows.
 */
package com.zalmevel.workflow.core.cmd.circulate;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.ReceiverForwardRightEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

/**
 * 根据用户的身份 流转权限重新设置 WfpNodeCirculateSetEntity
 */
public class GetNodeCirculateConfigCmd extends AbstractCommand<WfpNodeCirculateSetEntity> {

    /**
     * Source of the workflow id used to look up the node config.
     */
    RequestCommonEntity reqCommonEntity;

    /**
     * Source of the request id, the current node, the user and the current operate record.
     */
    RequestUserAuthorityDataEntity userAuth;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    public GetNodeCirculateConfigCmd(RequestCommonEntity reqCommonEntity,RequestUserAuthorityDataEntity userAuth) {
        this.reqCommonEntity = reqCommonEntity;
        this.userAuth = userAuth;
    }

    @Override
    public WfpNodeCirculateSetEntity execute(CommandContext commandContext) {
        // With no operate record there is no per-receiver right to apply, so the plain node config
        // is the answer.
        OperateEntity cuOperate = userAuth.getCurrentOperate();
        if (cuOperate == null) {
            return getNodeCirculateSet(reqCommonEntity, userAuth);
        }

        ReceiverForwardRightEnum forwardRight = cuOperate.getForwardRight();
        // Fetched before the right is examined, because both the pass-through and the override
        // branches need it.
        WfpNodeCirculateSetEntity nodeCirculateSet = getNodeCirculateSet(reqCommonEntity, userAuth);

        if (forwardRight == null || forwardRight == ReceiverForwardRightEnum.EXTEND_NODE_CONFIG) {
            return nodeCirculateSet;
        }
        // A missing node config is replaced by an empty one so the copies below do not throw; the
        // result then holds only what the switch sets.
        if (nodeCirculateSet == null) {
            nodeCirculateSet = new WfpNodeCirculateSetEntity();
        }
        // Built as a new entity so the fetched node config is left unmodified, and its isCirculate
        // and isSubmitSign never carry over.
        WfpNodeCirculateSetEntity circulateConfig = new WfpNodeCirculateSetEntity();
        circulateConfig.setIsCirculateCusName(nodeCirculateSet.getIsCirculateCusName());
        circulateConfig.setIsRemindCusName(nodeCirculateSet.getIsRemindCusName());
        circulateConfig.setIsSubmitSignCusName(nodeCirculateSet.getIsSubmitSignCusName());
        circulateConfig.setDefaultSign(nodeCirculateSet.getDefaultSign());
        circulateConfig.setCcAllowCirculate(nodeCirculateSet.getCcAllowCirculate());
        circulateConfig.setIsRemind(nodeCirculateSet.getIsRemind());
        // Example: ALLOW_FORWARD sets isCirculate to 1 and leaves isSubmitSign at the new entity's
        // default. Any right not listed hits default, so neither flag is set.
        switch (forwardRight) {
            case ALLOW_ALL:
                circulateConfig.setIsCirculate(1);
                circulateConfig.setIsSubmitSign(1);
                return circulateConfig;
            case ALLOW_FORWARD:
                circulateConfig.setIsCirculate(1);
                return circulateConfig;
            case ALLOW_ANNOTATION:
                circulateConfig.setIsSubmitSign(1);
                return circulateConfig;
            default:
                return circulateConfig;
        }
    }

    public WfpNodeCirculateSetEntity getNodeCirculateSet(RequestCommonEntity reqCommonEntity, RequestUserAuthorityDataEntity userAuth) {

        long workflowId = reqCommonEntity.getWorkflowId();
        long requestId = userAuth.getRequestId();
        long userCurrentNodeId = userAuth.getUserCurrentNodeId();


        // 自由节点取其父节点的配置
        if (NodeUtil.isFree(userCurrentNodeId)) {
            // Free nodes take their parent node's config. The current node and its base info must
            // be present in that case.
            userCurrentNodeId = userAuth.getUserCurrentNode().getBaseInfo().getParentNodeId();
        }

        WfpNodeCirculateSetEntity nodeCirculateConfig = wfpLoadNodeConfigRest.getNodeCirculateConfig(
                new WfBaseParamEntity(workflowId, userCurrentNodeId, requestId),
                userAuth.getUser().getUserId());

        return nodeCirculateConfig;
    }

}

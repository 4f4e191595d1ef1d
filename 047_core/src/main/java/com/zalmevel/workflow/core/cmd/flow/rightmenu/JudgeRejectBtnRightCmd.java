/*
 * Decides whether the reject button is shown. It requires the request not to be processing and the
 * user's current node not to be a lookup node. The user must hold operator authority as a node
 * operator or a node operator's agent, and the current node must be an approve or vote node.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * @Description 驳回权限
 */
public class JudgeRejectBtnRightCmd extends AbstractCommand<Boolean> {

    private RequestUserAuthorityDataEntity userAuth;

    public JudgeRejectBtnRightCmd(RequestUserAuthorityDataEntity userAuth) {
        this.userAuth = userAuth;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestViewAuthorityTypeEnum authType = this.userAuth.getAuthType();
        // Processing is checked before the node is read.
        if (userAuth.isProcessing()) {
            return false;
        }

        // The current node must not be null, since it is dereferenced here and again below.
        if(userAuth.getUserCurrentNode().getNodeType() == WfpNodeType.LOOK_UP){
            return false;
        }

        // An agent acting for a node operator counts the same as the operator.
        boolean isNodeOperator = authType == RequestViewAuthorityTypeEnum.OPERATOR && (userAuth.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR || userAuth.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT);
        WfpNodeEntity userCurrentNode = this.userAuth.getUserCurrentNode();
        WfpNodeType nodeType = userCurrentNode.getNodeType();
        if (isNodeOperator) {
            // For qualifying operators, any node type other than APPROVE or VOTE returns false.
            return nodeType == WfpNodeType.APPROVE || nodeType == WfpNodeType.VOTE;
        }
        return false;
    }
}

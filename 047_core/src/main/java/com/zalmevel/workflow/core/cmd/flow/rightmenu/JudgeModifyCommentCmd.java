/*
 * Decides whether the user may modify comments on a request. The execute method runs a chain of
 * early exits on the authority data: the request must not be processing, the user must be able to
 * view it, the view must not be mobile, the authority type must be operator, and the remark state
 * must allow comment modification. It then resolves the user's current node id, mapping a negative
 * id to its parent node through the node service. The right is granted when any modify-comment
 * setting loaded from the workflow path config lists that node.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.modifycomment.WfpModifyCommentSetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * @Description 修改批注权限
 */
public class JudgeModifyCommentCmd extends AbstractCommand<Boolean> {

    private RequestViewParamEntity viewParam;
    private RequestUserAuthorityDataEntity userAuth;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    /**
     * Uses the authority data the caller already computed.
     */
    public JudgeModifyCommentCmd(RequestViewParamEntity viewParam, RequestUserAuthorityDataEntity userAuth, WeaUser user) {
        this.viewParam = viewParam;
        this.userAuth = userAuth;
        this.user = user;
    }

    /**
     * Computes the authority data by verifying view authority through the authentication service
     * obtained for this user, so building the command already performs that verification.
     */
    public JudgeModifyCommentCmd(RequestViewParamEntity viewParam, WeaUser user) {
        this.viewParam = viewParam;
        this.userAuth = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user).verifyRequestViewAuthority(viewParam);
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Stays false unless a loaded setting lists the resolved node.
        boolean result = false;
        // 1、是否在处理中
        boolean processing = userAuth.isProcessing();
        if (processing) {
            return false;
        }
        boolean canView = userAuth.isCanView();
        if (!canView) {
            return false;
        }

        if (viewParam.isMobile()) {
            return false;
        }
        //是否为操作者 是否可以修改批注
        RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
        if (authType != RequestViewAuthorityTypeEnum.OPERATOR) {
            return false;
        }
        OperateRemarkEnum isRemark = userAuth.getIsRemark();
        if (!OperateRemarkEnum.isModifyCommentRight(isRemark)) {
            return false;
        }
        //判断是否设置了当前节点可修改
        //获取userCurrentNode
        long nodeId = Optional.ofNullable(userAuth.getUserCurrentNode()).orElse(new WfpNodeEntity()).getId();
        // A negative id is resolved to its parent node before matching; for example, id -5 leads
        // to getNodeBaseById(-5, userId), whose parentNodeId becomes the id that is matched.
        if (nodeId < 0) {
            //小于0 是子流程 需要从子流程获取父节点
            WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(nodeId, Optional.ofNullable(userAuth.getUser()).orElse(new WeaUser()).getUserId());
            nodeId = nodeBaseById.getParentNodeId();

        }
        // A null config becomes an empty list, so the loop is skipped and the result stays false.
        List<WfpModifyCommentSetRpcDTO> wfpModifyCommentSetRpcDTOList = Optional.ofNullable(getConfig()).orElse(new ArrayList<>());
        for (WfpModifyCommentSetRpcDTO wfpModifyCommentSetRpcDTO : wfpModifyCommentSetRpcDTOList) {
            List<Long> canModifyNodes = wfpModifyCommentSetRpcDTO.getCanModifyNodes();
            // The first setting whose node list contains the id grants the right and ends the
            // loop; contains compares the boxed Long by value.
            if (canModifyNodes.contains(nodeId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Loads the modify-comment settings for the workflow and current user through a remote call on
     * every execute.
     */
    private List<WfpModifyCommentSetRpcDTO> getConfig() {

        return wfpLoadPathConfigRest.getModifyCommentRpcData(userAuth.getWorkflowId(), user.getUserId());
    }
}

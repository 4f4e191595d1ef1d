/*
 * Decides whether the current user may add a consult remark on a request, returning false on any
 * failed check or exception. It reads the user's current node from the authority entity, denies
 * look-up nodes, and swaps a free node for its parent node. It then loads that node's consult
 * settings and, unless called from the form menu, requires the remark-advice menu to be enabled.
 * Last, it checks the remark state and, for a consult receiver, whether repeated consulting is
 * allowed.
 */
package com.zalmevel.workflow.core.cmd.flow.authority.consul;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 校验咨询权限
 *
 */
public class VerifyConsulRightCmd extends AbstractCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(VerifyConsulRightCmd.class);
    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity requestCommonEntity;
    /**
     * Remote node-config service used only for the remark-advice menu check.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;
    /**
     * When true, the menu-usability check in execute is skipped.
     */
    private boolean isFormMenu;
    /**
     * Remote node-config service used only to load the node's consult settings.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;
    private long workflowId;

    /**
     * Takes the workflow id from the request common entity.
     */
    public VerifyConsulRightCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, boolean isFormMenu) {
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.user = userAuth.getUser();
        this.isFormMenu = isFormMenu;
        this.workflowId = requestCommonEntity.getWorkflowId();
    }

    /**
     * Takes the workflow id from the authority entity; requestCommonEntity stays null with this
     * constructor.
     */
    public VerifyConsulRightCmd(RequestUserAuthorityDataEntity userAuth, boolean isFormMenu) {
        this.userAuth = userAuth;
        this.user = userAuth.getUser();
        this.isFormMenu = isFormMenu;
        this.workflowId = userAuth.getWorkflowId();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            long requestId = userAuth.getRequestId();
            long userCurrentNodeId = userAuth.getUserCurrentNodeId();
            // Look-up nodes deny consulting before any remote call is made.
            if (userAuth.getUserCurrentNode().getNodeType() == WfpNodeType.LOOK_UP) {
                return false;
            }
            // The parent node id replaces the free node id for both the consult-config load and
            // the menu check below.
            if (NodeUtil.isFree(userCurrentNodeId)) {
                // 自由节点使用其父节点的配置
                userCurrentNodeId = userAuth.getUserCurrentNode().getBaseInfo().getParentNodeId();
            }

            WfpNodeConsultSetEntity nodeConsulConfig = wfpLoadNodeConfigRest.getNodeConsultConfig(new WfBaseParamEntity(workflowId, userCurrentNodeId, requestId), user.getUserId());
            // With no consult settings for the node, the user, request and node are logged and
            // consulting is denied.
            if (nodeConsulConfig == null) {
                logger.error("~~~~VerifyConsulRightCmd-requestId:{},userCurrentNodeId:{},user:{}", requestId, userCurrentNodeId, user.getUserName());
                return false;
            }
            OperateRemarkEnum isRemark = this.userAuth.getIsRemark();
            if (!this.isFormMenu) {
                WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(this.workflowId, userCurrentNodeId, requestId);
                // Only Boolean.TRUE counts as enabled; a null answer from the service denies just
                // as false does.
                Boolean menuUseble = this.loadNodeConfigRest.getSingleNodeMenuUseble(wfBaseParamEntity, WfpMenuType.REMARKADVICE, user.getUserId());
                if (menuUseble == null || !menuUseble) {
                    return false;
                }
            }
            // The remark state is checked only after the menu check, so a disabled menu denies
            // whatever the remark state is.
            if (!OperateRemarkEnum.canConsulRemark(isRemark)) {
                return false;
            }
            if (OperateRemarkEnum.isConsulReceiverRemark(isRemark)) {
                // A consult receiver may consult again only when the node's allow-multi-consult
                // flag converts to true.
                if (!BoolTransUtil.toBool(nodeConsulConfig.getAllowMultiConsult())) {
                    return false;
                }
            }
        } catch (Exception e) {
            // Exceptions from the remote calls or the entity getters are logged and become a
            // denial, not a thrown error.
            logger.error("err", e);
            return false;
        }

        // Reached only after every check has passed.
        return true;
    }
}

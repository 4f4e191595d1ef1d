/*
 * Decides whether a suspended or cancelled request may still be opened, and returns true when it
 * may. Callers pass in the monitor permissions, the user, the request's base info and the shared
 * authority data object. When access is refused, the command clears that object's can-view flag
 * and records the reason as a view type. Holders of the VIEW monitor permission always pass, as do
 * callers that pass a null permission list. For a suspended request, a viewer who is not the
 * creator passes only if an agent record shows them acting for the creator at the workflow's
 * create node.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class VerifyRequestStopCencelOpenCmd extends AbstractCommand<Boolean> {
    RequestVerifyAuthorityParamEntity verifyAuthParam;
    /**
     * 查看后门权限
     */
    List<RequestMonitorPermissionTypeEnum> monitorPermission;

    RequestBaseInfoEntity requestBaseInfo;

    RequestUserAuthorityDataEntity userAuthorityData;

    @Autowired
    OperateAgentDao operateAgentDao;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * The user goes into the inherited user field, which execute reads for the viewer's id and
     * tenant key.
     */
    public VerifyRequestStopCencelOpenCmd(RequestVerifyAuthorityParamEntity verifyAuthParam, List<RequestMonitorPermissionTypeEnum> monitorPermission, WeaUser user, RequestBaseInfoEntity requestBaseInfo,
        RequestUserAuthorityDataEntity userAuthorityData) {
        this.verifyAuthParam = verifyAuthParam;
        this.user = user;
        this.monitorPermission = monitorPermission;
        this.requestBaseInfo = requestBaseInfo;
        this.userAuthorityData = userAuthorityData;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // indexOf > -1 means the list contains VIEW. A null list is treated as unrestricted, so
        // the status checks below are skipped entirely.
        if (null == monitorPermission || monitorPermission.indexOf(RequestMonitorPermissionTypeEnum.VIEW) > -1) {
            return true;
        }
        RequestFlowStatusEnum flowStatus = requestBaseInfo.getFlowStatus();
        /**
         * 挂起流程中，操作人为代理人可查看
         */
        if (flowStatus == RequestFlowStatusEnum.STOP && requestBaseInfo.getCreator() != user.getUserId()) {
            // The create node is fetched so that agent records can be matched by node id. The
            // agent records are looked up for the creator within the viewer's tenant.
            WfpNodeBaseEntity createNodeBaseInfo = wfpNodeRest.getCreateNodeBaseInfo(requestBaseInfo.getWorkflowId(), user.getUserId());
            List<OperateEntity> beAgentByAgenter = operateAgentDao.findBeAgentByAgenter(requestBaseInfo.getRequestId(), requestBaseInfo.getCreator(), user.getTenantKey());
            // An empty agent list skips the loop and goes straight to the refusal below.
            for (OperateEntity operateEntity : beAgentByAgenter) {
                if (operateEntity.getNodeId() == createNodeBaseInfo.getId() && operateEntity.getUserId() == user.getUserId()) {
                    return true;
                }
            }
            userAuthorityData.setCanView(false);
            userAuthorityData.setViewType(RequestViewTypeEnum.WF_IS_STOP);
            return false;
        } else if (flowStatus == RequestFlowStatusEnum.CANCEL) {
            userAuthorityData.setCanView(false);
            userAuthorityData.setViewType(RequestViewTypeEnum.WF_IS_CANCEL);
            return false;
        } 
        // Any other status, or a suspended request viewed by its own creator, is allowed without
        // changing the authority data.
        return true;
    }
}

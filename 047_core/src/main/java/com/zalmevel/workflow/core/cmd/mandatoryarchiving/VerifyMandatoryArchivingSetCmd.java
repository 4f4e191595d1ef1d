/*
 * Checks that the node where the current user stands allows mandatory archiving. execute builds
 * the workflow, node and request ids from the request common entity and asks the remote
 * node-config service for that node's flow-control settings on behalf of the user. It throws a
 * RequestFlowException if no settings come back or archiving is not allowed, and otherwise returns
 * a successful operation result.
 */
package com.zalmevel.workflow.core.cmd.mandatoryarchiving;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.mandatoryarchiving.RequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

/**
 * 校验强制归档设置，仅验证节点是否允许强制归档
 */
public class VerifyMandatoryArchivingSetCmd extends AbstractCommonCommand<RequestOperationResultEntity> {

    private RequestUserAuthorityDataEntity userAuth;
    private RequestMandatoryArchivingParamEntity archivingParamEntity;
    private RequestCommonEntity requestCommonEntity;

    /**
     * Remote node-config service from the workflow_engine group; it is injected, not passed
     * through the constructor.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    /**
     * The user is stored in the inherited user field, and its id is sent with the settings
     * request.
     */
    public VerifyMandatoryArchivingSetCmd(RequestMandatoryArchivingParamEntity archivingParamEntity, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, WeaUser user) {
        this.archivingParamEntity = archivingParamEntity;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        long requestId = requestCommonEntity.getRequestId();
        long workflowId = requestCommonEntity.getWorkflowId();
        // Requires a non-null current node on the request entity; its id selects which node's
        // flow-control settings are loaded.
        WfpNodeEntity userCurrentNode = requestCommonEntity.getUserCurrentNode();
        long nodeId = userCurrentNode.getId();
        WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(workflowId, nodeId, requestId);
        WfpNodeFlowControlEntity wfpNodeFlowControlEntity = wfpLoadNodeConfigRest.getFlowControlConfig(wfBaseParamEntity, user.getUserId());
        // A missing configuration stops the operation with an error instead of being read as
        // permission.
        if (wfpNodeFlowControlEntity == null) {
            throw new RequestFlowException("获取设置为null",RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        // allowArchive is converted with BoolTransUtil, so any value it maps to false blocks the
        // archive with the message that the current node does not allow mandatory archiving.
        if (!BoolTransUtil.toBool(wfpNodeFlowControlEntity.getAllowArchive())) {
            throw new RequestFlowException("当前节点不允许强制归档",RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        return RequestOperationResultEntity.initOperationResult(true);
    }

    /**
     * No business log context is supplied for this check.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}

/*
 * Works out which system field permissions apply when a request is viewed, by picking a permission
 * scene and target from the viewer's authority type and fetching the permissions over RPC. The
 * constructor stores the view parameters, authority data and user, and execute reads them to call
 * the remote service, returning its map keyed by system field type.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.sysfield.WfpSysFieldPermissionRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSysFieldPermissionRest;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadSysFieldPermissionCmd extends AbstractCommand<Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto>> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    private RequestViewParamEntity requestViewParam;
    private RequestUserAuthorityDataEntity userAuth;
    /**
     * Remote client in the workflow_engine group; execute delegates the actual permission lookup
     * to it.
     */
    @RpcReference(group = "workflow_engine")
    private WfpSysFieldPermissionRest wfpSysFieldPermissionRest;

    /**
     * execute dereferences requestViewParam and user, so both must be non-null; userAuth may be
     * null.
     */
    public LoadSysFieldPermissionCmd(RequestViewParamEntity requestViewParam, RequestUserAuthorityDataEntity userAuth, WeaUser user) {
        this.requestViewParam = requestViewParam;
        this.userAuth = userAuth;
        this.user = user;
    }

    @Override
    public Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> execute(CommandContext commandContext) {
        // A null authority record counts as an operator, so it takes the node scene below, not the
        // shared one.
        RequestViewAuthorityTypeEnum authType = userAuth == null ? RequestViewAuthorityTypeEnum.OPERATOR : userAuth.getAuthType();
        boolean isShare = authType == RequestViewAuthorityTypeEnum.SHARED;
        long workflowId = requestViewParam.getWorkflowId();
        // Shared access is not tied to a node, so -1 is sent as target; e.g. an operator on fixed
        // node 12 sends 12 with NODE_SYS_PERMISSION, while a shared viewer sends -1 with
        // SHARE_SYS_PERMISSION.
        long targetId = isShare ? -1L : requestViewParam.getFixedNodeId();
        WfpSysFieldPermissonSceneEnum sceneEnum = isShare ? WfpSysFieldPermissonSceneEnum.SHARE_SYS_PERMISSION : WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION;
        logger.info("sceneEnum:{},workflowId:{},targetId:{},user", sceneEnum, workflowId, targetId, user.getTenantKey());
        return wfpSysFieldPermissionRest.getSysFieldPermissionDtoSet(workflowId, targetId, sceneEnum, user.getUserId());
    }
}

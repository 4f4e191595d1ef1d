/*
 * Loads the system field permissions for viewing or creating a request and, unless
 * onlyCalPermission is set, the print count value. Monitors, and flow operators with certain
 * authority types, get node-scene permissions for the fixed node id. Everyone else gets
 * share-scene permissions with target -1. The map holds sysFieldPermission and, in full mode,
 * sysFieldValue.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.sysfield.FieldPermissionRestCondition;
import com.zalmevel.workflow.common.dto.sysfield.WfpSysFieldPermissionRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSysFieldPermissionRest;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 加载系统字段权限
 */
public class LoadSysFieldCmd extends AbstractCommand<Map<String, Object>> {
    private Logger logger = LoggerFactory.getLogger(getClass());
    private RequestViewParamEntity requestViewParam;
    private RequestUserAuthorityDataEntity userAuth;

    /**
     * When true, execute returns after the permission lookup and leaves out sysFieldValue.
     */
    private boolean onlyCalPermission;

    public LoadSysFieldCmd(RequestViewParamEntity requestViewParam, RequestUserAuthorityDataEntity userAuth, WeaUser user, boolean onlyCalPermission) {
        this.requestViewParam = requestViewParam;
        this.userAuth = userAuth;
        // The user comes in separately and is not taken from userAuth.
        this.user = user;
        this.onlyCalPermission = onlyCalPermission;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        /**
         * 监控或流程操作者按节点取系统字段权限，其余情况取共享权限
         */
        boolean isShare = true;
        // A null userAuth keeps the share scene.
        if (userAuth != null) {
            RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
            if (authType == RequestViewAuthorityTypeEnum.MONITOR) {
                isShare = false;
            } else if (userAuth.isFlowOperator() && (authType == RequestViewAuthorityTypeEnum.OPERATOR || authType == RequestViewAuthorityTypeEnum.SUPER_VIEW || authType == RequestViewAuthorityTypeEnum.PERMISSION_OPEN)) {
                isShare = false;
            }
        }

        long workflowId = requestViewParam.getWorkflowId();
        // A request being created has no request id yet, so no condition is sent; otherwise the
        // condition carries the request id.
        FieldPermissionRestCondition pcondition = requestViewParam.isCreate() ? null : new FieldPermissionRestCondition(requestViewParam.getRequestId(), null);
        // -1 is the target for the share scene; the node scene uses the fixed node id.
        long targetId = isShare ? -1 : requestViewParam.getFixedNodeId();
        WfpSysFieldPermissonSceneEnum sceneEnum = isShare ? WfpSysFieldPermissonSceneEnum.SHARE_SYS_PERMISSION : WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION;

        logger.info("sceneEnum:{},workflowId:{},targetId:{},user", sceneEnum, workflowId, targetId, user.getTenantKey());

        //加载系统权限
        Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> sysFieldPermission = wfpSysFieldPermissionRest
                .getSysFieldPermissionDtoSet(workflowId, targetId, sceneEnum, user, pcondition);
        result.put("sysFieldPermission", sysFieldPermission);

        if (onlyCalPermission) {
            return result;
        }
        // Put into the result even when empty, which happens on create or when there is no base
        // info.
        Map<String, Object> sysFieldValue = new HashMap<>();
        RequestBaseInfoEntity requestBaseInfo = userAuth == null ? null : userAuth.getRequestBaseInfo();
        // The print count is read only for an existing request that has base info.
        if (!requestViewParam.isCreate() && requestBaseInfo != null) {//新建时不加载打印次数
            WfFieldValueEntity fieldValueEntity = sysContextValueUtil.getWfFieldValue(requestBaseInfo, requestViewParam.getRequestId(), SystemContext.PRINT_COUNT, requestBaseInfo.getWorkflowId(), user);
            sysFieldValue.put("printCount", fieldValueEntity.getValue());
        }
        result.put("sysFieldValue", sysFieldValue);
        return result;
    }

    @Autowired
    SysContextValueUtil sysContextValueUtil;

    @RpcReference(group = "workflow_engine")
    private WfpSysFieldPermissionRest wfpSysFieldPermissionRest;
}

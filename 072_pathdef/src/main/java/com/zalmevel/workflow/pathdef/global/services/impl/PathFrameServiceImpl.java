/*
 * Builds the response maps for the path-definition frame pages: the whole-workflow frame, a
 * single-node frame, the path-list frame, the current user's path permission flags, and external
 * form component registration. Each method runs commands through the inherited commandExecutor for
 * the inherited user and fills a String-keyed HashMap. The final map is then passed to a bridge
 * plugin util, and the map it returns becomes the result. getPathFrameInfo reports rejection
 * through "fail", "failMsg" and "failDesc" keys rather than throwing. appendAuthInfo is shared by
 * both frame methods to attach a "permissionInfo" map.
 */
package com.zalmevel.workflow.pathdef.global.services.impl;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.datasecurity.entity.sensitive.SensitiveWordBaseSetting;
import com.zalmevel.datasecurity.remote.DSSensitiveWordBSRemotingService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.bridge.util.BridgePluginUtil;
import com.zalmevel.workflow.common.constant.bridge.ExtendPluginScene;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.external.ModuleCardPathConfig;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfTabEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfExternalConfigRest;
import com.zalmevel.workflow.engine.formdef.util.WfExternalConfigUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.cmd.GetNodeFrameTabCmd;
import com.zalmevel.workflow.pathdef.global.cmd.GetPathFrameCardConfigCmd;
import com.zalmevel.workflow.pathdef.global.cmd.GetPathFrameTabCmd;
import com.zalmevel.workflow.pathdef.global.cmd.GetPathListFrameMenuInfoCmd;
import com.zalmevel.workflow.pathdef.global.services.PathFrameService;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WfpBridgePluginUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.TransferOvertimeETDataCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.AppendNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PathFrameServiceImpl extends WeaService implements PathFrameService {

    private static Logger log = LoggerFactory.getLogger(PathFrameServiceImpl.class);
    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    @Autowired
    private WfpBridgePluginUtil wfpBridgePluginUtil;
    @Autowired
    private BridgePluginUtil bridgePluginUtil;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    AppendNodeUtil appendNodeUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @RpcReference(group = "workflow_engine")
    private WfExternalConfigRest wfExternalConfigRest;

    @Autowired
    private WfExternalConfigUtil wfExternalConfigUtil;

    /**
     * Remote data-security service; only isOpenSensitiveScan uses it.
     */
    @RpcReference
    DSSensitiveWordBSRemotingService dsSensitiveWordBSRemotingService;

    /**
     * Steps run in a fixed order: existence check, then menu-view permission, then tab, card,
     * name, module and form data. After that it transfers old overtime data, adds permission info
     * and adds plugin info. Everything runs inside one try, so any exception discards the partly
     * built map and replaces it with a generic failure map whose messages are empty.
     */
    @Override
    public Map<String, Object> getPathFrameInfo(long workflowId) {
        Map<String, Object> result = new HashMap<>();
        try {
            WfpBaseInfoEntity baseInfoEntity = commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));
            // A deleteType of 1 is handled the same as a missing record, returning the localized
            // not-found message pair with their default texts.
            if (baseInfoEntity == null || baseInfoEntity.getDeleteType() == 1) {
                result.put("fail", true);
                result.put("failMsg",
                        SystemEnv.getHtmlLabelName(71739L, user.getLanguageId(), user.getTenantKey(), "对不起，您访问的数据不存在"));
                result.put("failDesc",
                        SystemEnv.getHtmlLabelName(70610L, user.getLanguageId(), user.getTenantKey(), "您访问的数据可能已经被其他用户删除了"));
                return result;
            }
            // The permission check uses OrgUtil.getCurrentUser() rather than the user field, and a
            // denial leaves failDesc empty.
            final boolean haveMenuAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
            if (!haveMenuAuth) {
                result.put("fail", true);
                result.put("failMsg", pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE));
                result.put("failDesc", "");
                return result;
            }

            List<WfTabEntity> tabConfig = commandExecutor.execute(new GetPathFrameTabCmd(workflowId, user));

            result.put("cardCfg", commandExecutor.execute(new GetPathFrameCardConfigCmd(workflowId, user)));
            result.put("tabConfig", tabConfig);
            result.put("workflowName", workflowPathUtil.getWorkflowName(workflowId, user.getUserId()));
            result.put("module", ModuleUtil.getModule());
            //获取首个关联表单的formId，并判断是否为weaForm
            boolean isWeaForm = false;
            // Only the first related form is consulted; its relateKey is sent as a string
            // "formId". When no form is related, isWeaForm stays false, so the external
            // registration info below is still requested.
            WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
            if (firstRelateForm != null) {
                long formId = firstRelateForm.getRelateKey();
                result.put("formId", formId + "");
                isWeaForm = firstRelateForm.isWeaForm();
            }

            //外部表单注册信息
            if (!isWeaForm) {
                // Adds "moduleWeappComp" and "modulePathConfig" only when the workflow has a
                // function config; otherwise nothing is merged.
                result.putAll(getModuleWeappComp(workflowId));
            }
            result.put("isWeaForm", isWeaForm);

            //转移超时相关旧数据
            tempManagerOldDatas(workflowId);
            //单独处理权限信息
            appendAuthInfo(result, baseInfoEntity);
            //添加第三方配置信息
            result = wfpBridgePluginUtil.appendPluginInfo(result, ExtendPluginScene.PATH_FRAME, baseInfoEntity, firstRelateForm, user);

        } catch (Exception e) {
            log.error("PathFrameServiceImpl getPathFrameInfo {}", e);
            // A new map is created instead of clearing the old one, so no partial keys leak into
            // the failure response.
            result = new HashMap<>();
            result.put("fail", true);
            result.put("failMsg", "");
            result.put("failDesc", "");
        }
        return result;
    }

    /**
     * Unlike getPathFrameInfo, this method has no existence or permission guard and no try/catch,
     * so exceptions reach the caller. A missing base record is replaced by an empty entity so that
     * appendAuthInfo and the plugin call still receive a non-null object.
     */
    @Override
    public Map<String, Object> getNodeFrameInfo(Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        WfpBaseInfoEntity baseInfoEntity = commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));
        if (baseInfoEntity == null) {
            baseInfoEntity = new WfpBaseInfoEntity();
        }
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));

        // Public segments skip the external function config and the permission info. Instead they
        // expose "segmentName", which stays "" when either the node or its segment cannot be
        // found.
        boolean isPublicSegment = WfpPublicFlowUtil.isPublicSegment(workflowId);
        WfpNodeBaseEntity nodeBaseEntity = WfpNodeUtil.getNodeBaseInfo(nodeId, user);
        ModuleCardPathConfig moduleCardPathConfig = null;
        if (!isPublicSegment) {
            WorkflowFunConfig workflowFunConfigs = wfExternalConfigUtil.getWorkflowFunConfigs(workflowId, user);
            if (workflowFunConfigs != null) {
                moduleCardPathConfig = workflowFunConfigs.getModuleCardPathConfig();
            }
            appendAuthInfo(result, baseInfoEntity);
        } else {
            String segmentName = "";
            if (nodeBaseEntity != null) {
                long publicSegmentId = nodeBaseEntity.getPublicSegmentId();
                WfpPublicFlowSegmentEntity segmentEntity = commandExecutor.execute(new GetPublicSegmentCmd(publicSegmentId, true, user));
                if (segmentEntity != null) {
                    segmentName = segmentEntity.getSegmentName();
                }
            }
            result.put("segmentName", segmentName);
        }
        // Reached both for public segments and for workflows without a function config, so the tab
        // command always receives a non-null config.
        if (moduleCardPathConfig == null) {
            //若是空值，获取weaform侧未外部表单设置的默认值
            moduleCardPathConfig = ModuleCardPathConfig.getWeaFormConfig();
        }
        // Writes into the caller's params map, which therefore must be mutable. GetNodeFrameTabCmd
        // reads the config from that same map.
        params.put("wfPathConfig", moduleCardPathConfig);
        List<WfTabEntity> tabConfig = commandExecutor.execute(new GetNodeFrameTabCmd(params, user));

        result.put("tabConfig", tabConfig);
        result.put("workflowName", workflowPathUtil.getWorkflowName(workflowId, user.getUserId()));
        String nodeName = nodeBaseEntity == null ? "" : nodeBaseEntity.getNodeName();
        result.put("nodeName", nodeName);
        // Here the form lookup uses the user field, whereas getPathFrameInfo passes
        // OrgUtil.getCurrentUser().
        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);

        //添加第三方配置信息
        result = wfpBridgePluginUtil.appendPluginInfo(result, ExtendPluginScene.PATH_FRAME, baseInfoEntity, firstRelateForm, user);
        return result;
    }

    /**
     * All four flags are checked under the PATH_MANAGE code; the sub-key string passed to
     * judgeMenuAuth is also the key it is stored under.
     */
    @Override
    public Map<String, Object> getUserPathPermission() {
        Map<String, Object> res = new HashMap<>();
        res.put("path_manage_permission_code", pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), "path_manage_permission_code", user));
        res.put("path_delete_permission_code", pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), "path_delete_permission_code", user));
        res.put("path_edit_permission_code", pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), "path_edit_permission_code", user));
        res.put("path_add_permission_code", pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), "path_add_permission_code", user));
        return res;
    }

    /**
     * The menu info from GetPathListFrameMenuInfoCmd is merged first. The "bridgeService"
     * parameter, turned into a string by null2String, chooses the bridge enum passed with the
     * PATH_LIST scene.
     */
    @Override
    public Map<String, Object> getPathListFrameInfo(Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>();
        result.putAll(commandExecutor.execute(new GetPathListFrameMenuInfoCmd(user)));
        //添加第三方配置信息
        BridgeServiceEnum serviceMarkEnum = BridgeServiceEnum.getBridge(
                DataTransUtil.null2String(params.get("bridgeService")));
        result = bridgePluginUtil.appendPluginInfo(result, serviceMarkEnum, ExtendPluginScene.PATH_LIST, user);
        return result;
    }

    /**
     * Returns an empty map when the workflow has no function config, so callers merging it with
     * putAll add nothing.
     */
    @Override
    public Map<String, Object> getModuleWeappComp(long workflowId) {
        Map<String, Object> result = new HashMap<>();
        //外部表单注册信息
        WorkflowFunConfig workflowFunConfigs = wfExternalConfigUtil.getWorkflowFunConfigs(workflowId, user);
        if(null != workflowFunConfigs){
            result.put("moduleWeappComp", workflowFunConfigs.getCompMap());
            result.put("modulePathConfig", workflowFunConfigs.getModuleCardPathConfig());
        }
        return result;
    }

    /**
     * 转移超时相关旧数据
     */
    private boolean tempManagerOldDatas(long workflowId) {
        // Runs on every getPathFrameInfo call that passes the existence and permission checks.
        commandExecutor.execute(new TransferOvertimeETDataCmd(workflowId, user));
        return true;
    }

    /**
     * 单独处理权限信息
     *
     * @param result
     * @param baseInfoEntity
     */
    private void appendAuthInfo(Map<String, Object> result, WfpBaseInfoEntity baseInfoEntity) {
        // 获取权限相关信息
        Map<String, Boolean> permissionInfo = pathAuthUtil.getAuthInfoMapByWorkflowId(baseInfoEntity.getId(),
                    baseInfoEntity.getSubCompanyId(), user);
        // The APPLYSET_EDIT flag is stored under its sub-code and overwrites any value the
        // workflow-level map already held for that key. Both callers must pass a non-null entity,
        // and the map returned by getAuthInfoMapByWorkflowId must accept put.
        permissionInfo.put(WorkflowPermissionCode.APPLYSET_EDIT.getSubCode(), pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT, user));
        result.put("permissionInfo", permissionInfo);
    }

    /**
     *  判断是否开启敏感扫描
     */
    @Override
    public boolean isOpenSensitiveScan(WeaUser user) {
        // The setting is read per tenant for the workflow entity type. The method returns true
        // only when a setting exists and its pageScan equals 1.
        SensitiveWordBaseSetting sensitiveWordBaseSetting = dsSensitiveWordBSRemotingService.getSensitiveWordBaseSetting(user.getTenantKey(), EntityType.workflow.name());
        return sensitiveWordBaseSetting != null && sensitiveWordBaseSetting.getPageScan() == 1;
    }
}

/*
 * Guards workflow import against authority control, and after import re-syncs the public
 * configuration of the workflows involved. Both methods get the user from the context's employee
 * id and branch on isFromEb. When it is true, workflow ids come from the "id" column of the
 * "wfp_base" rows in the context data map. When it is false, a single target workflow id comes
 * from the custom params (page attachment import). In the pre-main check, the EB branch signals a
 * block through the response map and a true return, while the attachment branch throws.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.importexport.util.UpdateCommonUtil;
import com.zalmevel.workflow.pathdef.path.cmd.authoritycontrol.SyncPublicConfigCmd;
import com.zalmevel.workflow.pathdef.path.util.AuthorityControlUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 授权控制
 */
@Component
public class AuthorityControlImportHandler {

    private static final Logger log = LoggerFactory.getLogger(AuthorityControlImportHandler.class);

    @Autowired
    private AuthorityControlUtil authorityControlUtil;

    /**
     * Returns true only in the EB branch when a listed workflow is controlled. The attachment
     * branch signals a block by throwing a RuntimeException; all other outcomes return false.
     */
    public Boolean hasControlled(EbPreMainInstallerServiceContext context, boolean isFromEb) {
        WeaUser user = OrgUtil.getUser(context.getEmployeeId());
        if (isFromEb) {
            //安装转导入
            if (OrgUtil.isAdminByE10(user.getUserId(), user.getTenantKey())) {
                return false;
            }
            //从数据中获取路径列表
            Map<String, List<Map<String, Object>>> dataMap = context.getDataMap();
            List<Map<String, Object>> baseInfoList = dataMap == null ? null : dataMap.get("wfp_base");
            // A missing or empty wfp_base list is logged and not treated as a block.
            if (baseInfoList == null || baseInfoList.size() == 0) {
                log.error("AuthorityControlImportHandler=wfp_base is null" + baseInfoList);
                return false;
            }
            // There is one id per row, in row order, duplicates included.
            List<Long> workflowIds = baseInfoList.stream()
                    .map(item -> DataTransUtil.getLongValue(item.get("id"))).collect(Collectors.toList());
            if (authorityControlUtil.hasAnyControl(workflowIds, user)) {
                log.error("path is controlled=workflowIds:" + workflowIds + "=user:" + user.getTenantKey());
                // The context may have no response map yet, so one is created and set back on the
                // context; an existing map is updated in place.
                Map<String, String> responseMap = context.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<>();
                }
                responseMap.put("CODE", "500");
                responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(279546, "工作流存在管控限制禁止迁入更新，如需迁入更新，需具备工作流管控权限"));
                context.setResponseMap(responseMap);
                return true;
            }
        } else {
            //页面附件导入
            long targetWorkflowId = UpdateCommonUtil.getTargetWorkflowId(context.getCustomParams());
            // Zero or negative means no target could be resolved, so the check is skipped rather
            // than failing.
            if (targetWorkflowId <= 0) {
                log.error("AuthorityControlImportHandler=workflowId is null:" + targetWorkflowId);
                return false;
            }
            // A user with control authority on the target passes even if it is controlled, so this
            // test must run before hasAnyControl.
            if (authorityControlUtil.hasControlAuth(targetWorkflowId, user)) {
                //当前版本有管控权限 新版本也有管控权限
                return false;
            }
            if (authorityControlUtil.hasAnyControl(Arrays.asList(targetWorkflowId), user)) {
                log.error("path is controlled=workflowId:" + targetWorkflowId + "=user:" + user.getTenantKey());
                throw new RuntimeException(SystemEnv.getHtmlLabelName(279547, "当前工作流存在管控限制禁止迁入更新，如需迁入更新，需具备工作流管控权限"));
            }
        }
        return false;
    }

    /**
     * Always returns true, so the result does not report whether any sync ran. In the attachment
     * branch the workflow synced is either the newly added version or the existing target.
     */
    public Boolean syncPublicConfig(EbPostInstallerServiceContext context, boolean isFromEb, boolean addVersion, List<Long> addVersionWorkflowIds) {
        WeaUser user = OrgUtil.getUser(context.getEmployeeId());
        if (isFromEb) {
            //从数据中获取路径列表
            Map<String, List<Map<String, Object>>> dataMap = context.getDataMap();
            List<Map<String, Object>> baseInfoList = dataMap == null ? null : dataMap.get("wfp_base");
            if (baseInfoList == null || baseInfoList.size() == 0) {
                log.error("syncPublicConfig=wfp_base is null" + baseInfoList);
                return true;
            }
            List<Long> workflowIds = baseInfoList.stream()
                    .map(item -> DataTransUtil.getLongValue(item.get("id"))).collect(Collectors.toList());
            for (Long workflowId : workflowIds) {
                // One SyncPublicConfigCmd per row id, in row order and without deduplication, each
                // with null as its second argument.
                CommandExecutorUtil.execute(new SyncPublicConfigCmd(workflowId, null, user));
            }
        } else {
            //页面附件导入
            long workflowId = -1;
            // When the import created a new version, the sync targets that new workflow, which is
            // the first id of addVersionWorkflowIds; any further ids are ignored.
            if (addVersion) {
                //新增新版本时，取新生成的workflowId
                if (addVersionWorkflowIds != null && addVersionWorkflowIds.size() > 0) {
                    workflowId = addVersionWorkflowIds.get(0);
                }
            } else {
                // Otherwise the existing target workflow from the custom params is synced.
                workflowId = UpdateCommonUtil.getTargetWorkflowId(context.getCustomParams());
            }
            // This covers an unresolved target and also a null or empty addVersionWorkflowIds,
            // which leaves workflowId at -1.
            if (workflowId <= 0) {
                log.error("syncPublicConfig=workflowId is null:" + workflowId);
                return true;
            }
            CommandExecutorUtil.execute(new SyncPublicConfigCmd(workflowId, null, user));
        }
        return true;
    }
}

/*
 * Blocks importing a workflow while it, or any version of it, is under approval. With isFromEb,
 * the wfp_base row ids are widened to all versions through WorkflowNewVersionUtil. If
 * GetApprovingRecordsByWfIdsCmd returns any record with the approving flow status, CODE 500 and a
 * message go into the response map and true is returned. For attachment import, the single target
 * id from the custom params is tested with JugdeAuthUtil.pathIsApproving, and a hit throws a
 * RuntimeException. Every other path returns false, meaning not blocked.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.workflow.common.constant.pathdef.path.pathapprove.WfpPathApproveConstant;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.cmd.pathapprove.GetApprovingRecordsByWfIdsCmd;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveRecordEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.importexport.util.UpdateCommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 审批中逻辑校验
 */
@Component
public class PathApproveImportHandler {

    private static final Logger log = LoggerFactory.getLogger(PathApproveImportHandler.class);

    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    /**
     * 迁入安装
     */
    public Boolean hasApproving(EbPreMainInstallerServiceContext context, boolean isFromEb) {
        WeaUser user = OrgUtil.getUser(context.getEmployeeId());
        if (isFromEb) {
            Map<String, List<Map<String, Object>>> dataMap = context.getDataMap();
            List<Map<String, Object>> baseInfoList = dataMap == null ? null : dataMap.get("wfp_base");
            // A missing or empty wfp_base list is logged and the import is not blocked.
            if (baseInfoList == null || baseInfoList.size() == 0) {
                log.error("AuthorityControlImportHandler wfp_base is null" + baseInfoList);
                return false;
            }
            List<Long> workflowIds = baseInfoList.stream()
                    .map(item -> DataTransUtil.getLongValue(item.get("id"))).collect(Collectors.toList());
            //获取这些路径所有版本的路径id
            List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowIds, user);
            List<WfpPathApproveRecordEntity> entityList = CommandExecutorUtil
                    .execute(new GetApprovingRecordsByWfIdsCmd(allVersionWfId, user, WfpPathApproveConstant.approvingFlowStatus));
            // A single approving record across all versions is enough to block.
            if (entityList.size() > 0) {
                log.error("path is approving=workflowIds:" + allVersionWfId + "=user:" + user.getTenantKey());
                // The context may have no response map yet, so one is created and set back on the
                // context.
                Map<String, String> responseMap = context.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<>();
                }
                responseMap.put("CODE", "500");
                responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(279545, "工作流处于审核中，禁止迁入更新"));
                context.setResponseMap(responseMap);
                return true;
            }
        } else {
            //页面附件导入
            long workflowId = UpdateCommonUtil.getTargetWorkflowId(context.getCustomParams());
            // An unresolved target id (zero or below) skips the check and lets the import
            // continue.
            if (workflowId <= 0) {
                log.error("PathApproveImportHandler workflowId is null:" + workflowId);
                return false;
            }
            // This branch checks only this one workflow id, and through JugdeAuthUtil rather than
            // the records command used above.
            if (jugdeAuthUtil.pathIsApproving(workflowId, user)) {
                log.error("path is approving=workflowId:" + workflowId + "=user:" + user.getTenantKey());
                throw new RuntimeException(SystemEnv.getHtmlLabelName(277848, "当前工作流处于审核中，禁止迁入更新"));
            }
        }
        return false;
    }
}

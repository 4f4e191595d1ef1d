/*
 * Collects, for one workflow, the id of its first related form, whether the new form designer
 * applies, whether only permission or view settings are related, and the distinct PC and mobile
 * layout ids in use. Layout ids come from the workflow's node-form relations and are then topped
 * up with each terminal's default layout. All the work runs inside one try block, so any failure
 * is logged and the partly filled result is returned instead of an exception.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.NodeFormRelateCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.entity.WorkflowLayoutInfoDTO;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetLayoutInfoByWfIdCmd extends AbstractCommonCommand<WorkflowLayoutInfoDTO> {

    private static final Logger log = LoggerFactory.getLogger(GetLayoutInfoByWfIdCmd.class);
    private long workflowId;

    public GetLayoutInfoByWfIdCmd(long workflowId,WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @RpcReference(group = "workflow_engine")
    private WfcFormLayoutRest wfcFormLayoutRest;

    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;

    public BizLogContext getLogContext() {
        return null;
    }

    @Autowired
    private GlobalFormRelateUtil globalFormRelateUtil;

    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    @Override
    public WorkflowLayoutInfoDTO execute(CommandContext commandContext) {
        WorkflowLayoutInfoDTO result = new WorkflowLayoutInfoDTO();
        try {
            // Negative ids yield an empty result at once; zero is not rejected here.
            if (workflowId < 0) {
                return result;
            }

            FormRelateServiceImpl formRelateService = ServiceUtil.getService(FormRelateServiceImpl.class);
            WfpRelateFormEntity wfpRelateFormEntity = formRelateService.getFirstRelateForm(workflowId, user);
            if (wfpRelateFormEntity == null) {
                // This exception is caught below, so the caller gets a result with no fields set
                // rather than an error.
                throw new Exception("工作流未获取到关联表单，workflowid:" + workflowId + " tenantKey:" + user.getTenantKey() + " userId:" + user.getUserId());
            }

            result.setFormId(wfpRelateFormEntity.getRelateKey());
            result.setNewDesigner(globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, user));

            // Stays false when the remote call reports a failed status, so the flag is only taken
            // from a successful response.
            boolean onlyPermissionOrViewRelate = false;
            WeaResult<Boolean> permissionOrViewConfigResult = wfcFormRest.enablePermissionOrViewConfig(wfpRelateFormEntity.getRelateType(),workflowId,wfpRelateFormEntity.getRelateKey(), null, user);
            if(permissionOrViewConfigResult.isStatus()){
                onlyPermissionOrViewRelate = permissionOrViewConfigResult.getData();
            }
            result.setOnlyPermissionOrViewRelate(onlyPermissionOrViewRelate);

            // 获取节点表单关联关系
            NodeFormRelateCondition condition = new NodeFormRelateCondition();
            condition.setWorkflowId(workflowId);
            // Only relations with delete type 0 are read, scoped to the user's tenant.
            condition.setDeleteType(0);
            condition.setTenantKey(user.getTenantKey());
            List<WfpNodeFormRelateEntity> nodeLayoutInfoList = nodeFormRelateDao.getNodeFormRelateByCondition(condition);
            List<String> pcLayoutIds = new ArrayList<>();
            List<String> mobileLayoutIds = new ArrayList<>();
            // The lists are rebuilt only when relations exist; otherwise they stay as the empty
            // lists created above, so the default layouts can still be added below.
            if (nodeLayoutInfoList.size() > 0) {
                // Null and non-positive ids are dropped, and the rest are turned into strings and
                // de-duplicated in first-seen order; for example, ids 3, null, 3, 0, 7 give ["3",
                // "7"].
                pcLayoutIds = nodeLayoutInfoList.stream().map(WfpNodeFormRelateEntity::getLayoutId)
                        .filter(id -> id != null && id > 0)
                        .map(DataTransUtil::null2String)
                        .distinct()
                        .collect(Collectors.toList());
                mobileLayoutIds = nodeLayoutInfoList.stream().map(WfpNodeFormRelateEntity::getmLayoutId)
                        .filter(id -> id != null && id > 0)
                        .map(DataTransUtil::null2String)
                        .distinct()
                        .collect(Collectors.toList());
            }
            // The remote service returns the default layout ids in a map keyed by terminal type,
            // and PC and MOBILE are read from it.
            Map<WfpTerminalTypeEnum, Long> defaultLayoutId = wfcFormLayoutRest.getDefaultLayoutId(Long.valueOf(workflowId), Long.valueOf(wfpRelateFormEntity.getRelateKey()), user);
            String defaultPcLayoutId = DataTransUtil.null2String(defaultLayoutId.get(WfpTerminalTypeEnum.PC));
            String defaultMobileLayoutId = DataTransUtil.null2String(defaultLayoutId.get(WfpTerminalTypeEnum.MOBILE));
            // A default is appended only when it is non-empty and not already listed: with ["3",
            // "7"] and a PC default of 9 the list becomes ["3", "7", "9"], while a default of 3
            // leaves it unchanged.
            if (!"".equals(defaultPcLayoutId) && !pcLayoutIds.contains(defaultPcLayoutId)) {
                pcLayoutIds.add(defaultPcLayoutId);
            }
            if (!"".equals(defaultMobileLayoutId) && !mobileLayoutIds.contains(defaultMobileLayoutId)) {
                mobileLayoutIds.add(defaultMobileLayoutId);
            }
            result.setPcLayoutIds(pcLayoutIds);
            result.setMobileLayoutIds(mobileLayoutIds);
        } catch (Exception e) {
            log.error("获取布局信息error", e);
        }
        return result;
    }
}

/*
 * After installation, initialises field permissions on the forms of imported workflows that have
 * no usable node field-permission setup. Workflow ids are collected from wfp_relateform, and
 * wfp_node_form_relate rows are grouped by workflow. A workflow is pending when it has no
 * node-form rows, or when all of its rows have a permissionid of 0 or below. For each pending
 * workflow, the related form and type are looked up, and the remote form service is called once
 * per distinct form id with a displayed, read-only, non-required setup. Returns TRUE on success or
 * with no relate-form rows, and FALSE when an exception is caught.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.field.permission.FieldPermissionInitParam;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class WfpNodeRelateFormHandler {

    private static Logger log = LoggerFactory.getLogger(WfpNodeRelateFormHandler.class);

    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    /**
     * (未配置字段权限) OR (控制所有字段为查看) -> 流程只配置了 流程+表单
     *
     */
    public Boolean execute(EbPostInstallerServiceContext context) {
        try {

            WeaUser user = OrgUtil.getUser(context.getEmployeeId());

            // The data map is used without a null check; any exception it causes is caught below
            // and yields FALSE.
            Map<String, List<Map<String, Object>>> dataMap = context.getDataMap();

            List<Map<String, Object>> wfpRelateformList = dataMap.get("wfp_relateform");
            if (CollectionUtils.isEmpty(wfpRelateformList)) {
                return Boolean.TRUE;
            }
            List<Long> allWfIds = new ArrayList<>();
            for (Map<String, Object> relateFormData : wfpRelateformList) {
                // Ids of 0 or below are skipped, and the contains check keeps each workflow id
                // once.
                long wfId = DataTransUtil.getLongValue(relateFormData.get("workflowid"));
                if (wfId > 0 && !allWfIds.contains(wfId)) {
                    allWfIds.add(wfId);
                }
            }
            // A missing node-form table is treated as empty, which makes every collected workflow
            // pending.
            List<Map<String, Object>> wfpNodeFormRelateList = Optional.ofNullable(dataMap.get("wfp_node_form_relate")).orElse(new ArrayList<>());
            Map<Long, List<Map<String, Object>>> nodeFormRelateGroupByWfId = new HashMap<>();
            List<Long> allRelateWfIds = new ArrayList<>();
            for (Map<String, Object> wfpNodeFormRelateData : wfpNodeFormRelateList) {
                long wfId = DataTransUtil.getLongValue(wfpNodeFormRelateData.get("workflowid"));
                if (nodeFormRelateGroupByWfId.containsKey(wfId)) {
                    nodeFormRelateGroupByWfId.get(wfId).add(wfpNodeFormRelateData);
                } else {
                    List<Map<String, Object>> dataList = new ArrayList<>();
                    dataList.add(wfpNodeFormRelateData);
                    nodeFormRelateGroupByWfId.put(wfId, dataList);
                }
                if (!allRelateWfIds.contains(wfId)) {
                    allRelateWfIds.add(wfId);
                }
            }

            // Workflows with no node-form rows at all are pending. For example, with relate-form
            // workflows [5, 7] and node-form rows only for 7, workflow 5 is pending.
            List<Long> noRelateDataWfIds = allWfIds.stream().filter(id -> !allRelateWfIds.contains(id)).collect(Collectors.toList());
            List<Long> pendingWfIds = new ArrayList<>();
            pendingWfIds.addAll(noRelateDataWfIds);
            for (Map.Entry<Long, List<Map<String, Object>>> workflowRelateData : nodeFormRelateGroupByWfId.entrySet()) {
                List<Map<String, Object>> relateDataList = workflowRelateData.getValue();
                boolean isPermissionValid = false;
                // One row with a positive permissionid is enough to treat the workflow as
                // configured. For example, rows with permissionid 0 and 0 leave it pending, while
                // 0 and 31 do not.
                for (Map<String, Object> data : relateDataList) {
                    long permissionid = DataTransUtil.getLongValue(data.get("permissionid"));
                    if (permissionid > 0) {
                        isPermissionValid = true;
                        break;
                    }
                }
                // The contains check avoids adding a workflow already pending from the no-row
                // case.
                if (!isPermissionValid && !pendingWfIds.contains(workflowRelateData.getKey())) {
                    pendingWfIds.add(workflowRelateData.getKey());
                }
            }

            // <workflowid,formid>
            Map<Long, Long> wfIdFormIdMap = new HashMap<>();
            Map<Long, WfpRelateFormType> wfIdRelateTypeMap = new HashMap<>();
            for (Map<String, Object> map : wfpRelateformList) {
                long wfId = DataTransUtil.getLongValue(map.get("workflowid"));
                long relatekey = DataTransUtil.getLongValue(map.get("relatekey"));
                // If a workflow has several relate-form rows, the last row's form and type win.
                wfIdFormIdMap.put(wfId, relatekey);
                wfIdRelateTypeMap.put(wfId, WfpRelateFormType.getRelateType(DataTransUtil.null2String(map.get("relatetype"))));
            }
            List<Long> hasInitFormIdList = new ArrayList<>();
            if (pendingWfIds.size() > 0) {
                for (Long pendingWfId : pendingWfIds) {
                    // Pending workflows that appear only in the node-form table have no form here
                    // and are skipped.
                    Long relateKey = wfIdFormIdMap.get(pendingWfId);
                    // A form shared by several pending workflows is initialised only once, using
                    // the first such workflow's id and relate type.
                    if (relateKey != null && !hasInitFormIdList.contains(relateKey)) {
                        WfpRelateFormType formRelateType = wfIdRelateTypeMap.get(pendingWfId);
                        FieldPermissionInitParam initParam = new FieldPermissionInitParam();
                        initParam.setFormId(relateKey);
                        // Forms related as WEA_EBUILDER use the ebuildercard module; every other
                        // relate type uses workflow.
                        initParam.setModule(formRelateType == WfpRelateFormType.WEA_EBUILDER ? ModuleSource.ebuildercard : ModuleSource.workflow);
                        initParam.setSave(true);
                        initParam.setDisplay(true);
                        initParam.setReadOnly(true);
                        initParam.setRequired(false);
                        initParam.setDisableEdit(false);
                        initParam.setInsertOldDetail(true);
                        wfcFormRest.initByParam(new RelateFormTypeCondition(pendingWfId, formRelateType), initParam, user);
                        hasInitFormIdList.add(relateKey);
                    }
                }
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            log.error("import wfp_node_form_relate error", e);
        }
        return Boolean.FALSE;
    }

}

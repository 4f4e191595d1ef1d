/*
 * Runs a custom ESB mapping for a conformance setting. It resolves the external form, collects the
 * request id, the workflow's first relate form id and the form data id, and loads the request's
 * field values. It then records the highest row index of each detail table those values belong to,
 * and hands everything to WfpEsbExecuteUtil.executeCustomMapping. The two overloads follow the
 * same path; the second also adds the current operator's and the creator's user, sub-company and
 * department ids, plus the current node id, to the mapping parameters.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.esb.common.sdk.businessForm.service.OutFormService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.FieldValueSpecialScene;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConformanceEsbUtils {

    private static Logger logger = LoggerFactory.getLogger(ConformanceEsbUtils.class);
    /**
     * Supplies the external form definition for the conformance setting's custom data id.
     */
    @Autowired
    OutFormService outFormService;

    /**
     * A remote reference in the workflow_engine group, used for the form data id, the field values
     * and the maximum detail row index.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    @Autowired
    WfpEsbExecuteUtil wfpEsbExecuteUtil;

    /**
     * currentUser is used to look up the external form and is passed on as the operator id; user
     * is used for every form and field lookup.
     */
    public EsbResponseEntity executeCustomerConFormanceEsb(ConformanceSetEntity conformanceSet, long requestId, long esbId, WeaUser currentUser, WeaUser user) {

        // requestId of -1 acts as the "no request" marker: with it, or with a null setting or
        // user, an empty EsbResponseEntity is returned before any remote lookup.
        if (conformanceSet == null || requestId == -1 || currentUser == null || user == null) {
            return new EsbResponseEntity();
        }
        OutFormDto outForm = outFormService.getOutForm(conformanceSet.getCustomDataId(), OrgUtil.transWeaUser2Employee(currentUser));
        //获取流程对应的外部表单和字段映射关系
        Map<String, Long> fieldMappingParams = new HashMap<>();
        //获取第一个关联表单
        WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(conformanceSet.getWorkflowId(), user);
        fieldMappingParams.put("requestId", requestId);
        //获取请求关联表单和表单id
        long relateFormId = firstRelateForm == null ? -1 : firstRelateForm.getId();
        fieldMappingParams.put("relateFormId", relateFormId);
        fieldMappingParams.put("workflowId", conformanceSet.getWorkflowId());
        // The Long from getData is stored under "dataId" as returned, with no check.
        WeaResult<Long> formDataIdResult = wfcFormRest.getFormDataId(requestId, relateFormId, user);
        fieldMappingParams.put("dataId", formDataIdResult.getData());

        WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
        wfFieldValueCondition.setRelateFormId(fieldMappingParams.get("relateFormId"));
        wfFieldValueCondition.setRequestId(fieldMappingParams.get("requestId"));
        Map<String, Object> fieldValueOtherParams = new HashMap<>();
        // Field values are requested in the SUB_FLOW special scene.
        fieldValueOtherParams.put("valSpecialScene", FieldValueSpecialScene.SUB_FLOW);
        wfFieldValueCondition.setOtherParams(fieldValueOtherParams);
        Map<Long, List<WfFieldValueEntity>> contextMap = new HashMap<>();
        Map<Long, Long> maxDetailRowMap = new HashMap<>(); // 明细表id为key，最大行号为value
        WeaResult<List<WfFieldValueEntity>> fieldValueByValueCondition = wfcFormRest.getFieldValueByValueCondition(wfFieldValueCondition, user);
        List<WfFieldValueEntity> contextValue = fieldValueByValueCondition.getData();

        // Groups values by field id, and for each detail field asks for its table's maximum row
        // once per distinct table. For example, three values from detail table 7 plus one from
        // table 9 give two remote calls and two map entries.
        for (WfFieldValueEntity contextEntity : contextValue) {
            if (!contextMap.containsKey(contextEntity.getId())) {
                contextMap.put(contextEntity.getId(), new ArrayList<WfFieldValueEntity>());
            }
            contextMap.get(contextEntity.getId()).add(contextEntity);
            if (contextEntity.getDetail()) {
                // The containsKey check is what limits the lookup to one call per detail table;
                // dropping it would repeat the remote call for every detail value.
                if (!maxDetailRowMap.containsKey(contextEntity.getDetailTableId())) {
                    maxDetailRowMap.put(contextEntity.getDetailTableId(), getMaxDetailRows(contextEntity.getDetailTableId(), requestId, fieldMappingParams.get("relateFormId"), user));
                }
            }
        }

        // The operator is passed as a bare user id alongside the assembled parameters, the full
        // field value list and the per-table maximum rows.
        return wfpEsbExecuteUtil.executeCustomMapping(requestId, esbId, fieldMappingParams, user, currentUser.getUserId(), contextValue, outForm, maxDetailRowMap);
    }

    /**
     * creatorUser must be non-null, because its id and department are read without a check;
     * currentNodeId is stored as given.
     */
    public EsbResponseEntity executeCustomerConFormanceEsb(ConformanceSetEntity conformanceSet, long requestId, long esbId, WeaUser currentUser, WeaUser user, WeaUser creatorUser, Long currentNodeId) {
        if (conformanceSet == null || requestId == -1 || currentUser == null || user == null) {
            return new EsbResponseEntity();
        }
        OutFormDto outForm = outFormService.getOutForm(conformanceSet.getCustomDataId(), OrgUtil.transWeaUser2Employee(currentUser));
        //获取流程对应的外部表单和字段映射关系
        Map<String, Long> fieldMappingParams = new HashMap<>();
        //获取第一个关联表单
        WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(conformanceSet.getWorkflowId(), user);
        fieldMappingParams.put("requestId", requestId);
        //获取请求关联表单和表单id
        long relateFormId = firstRelateForm == null ? -1 : firstRelateForm.getId();
        fieldMappingParams.put("relateFormId", relateFormId);
        fieldMappingParams.put("workflowId", conformanceSet.getWorkflowId());
        WeaResult<Long> formDataIdResult = wfcFormRest.getFormDataId(requestId, relateFormId, user);
        fieldMappingParams.put("dataId", formDataIdResult.getData());
        // The added keys are plain Long ids, so the mapping can refer to operator, creator and
        // node values by these names.
        fieldMappingParams.put("curOperator", currentUser.getUserId());
        // The sub-company is resolved from the user id through OrgUtil rather than read from the
        // WeaUser.
        fieldMappingParams.put("curOperatorSubComId",OrgUtil.getUserSubCompany(currentUser.getUserId()).getSubCompanyId());
        fieldMappingParams.put("curOperatorDepartMentId",currentUser.getDepartMentId());
        fieldMappingParams.put("creator",creatorUser.getUserId());
        fieldMappingParams.put("creatorSubComId",OrgUtil.getUserSubCompany(creatorUser.getUserId()).getSubCompanyId());
        fieldMappingParams.put("creatorDepartMentId",creatorUser.getDepartMentId());
        fieldMappingParams.put("currentNodeId",currentNodeId);
        WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
        wfFieldValueCondition.setRelateFormId(fieldMappingParams.get("relateFormId"));
        wfFieldValueCondition.setRequestId(fieldMappingParams.get("requestId"));
        Map<String, Object> fieldValueOtherParams = new HashMap<>();
        fieldValueOtherParams.put("valSpecialScene", FieldValueSpecialScene.SUB_FLOW);
        wfFieldValueCondition.setOtherParams(fieldValueOtherParams);
        Map<Long, List<WfFieldValueEntity>> contextMap = new HashMap<>();
        Map<Long, Long> maxDetailRowMap = new HashMap<>(); // 明细表id为key，最大行号为value
        WeaResult<List<WfFieldValueEntity>> fieldValueByValueCondition = wfcFormRest.getFieldValueByValueCondition(wfFieldValueCondition, user);
        List<WfFieldValueEntity> contextValue = fieldValueByValueCondition.getData();

        // Same grouping and one-lookup-per-detail-table rule as in the first overload.
        for (WfFieldValueEntity contextEntity : contextValue) {
            if (!contextMap.containsKey(contextEntity.getId())) {
                contextMap.put(contextEntity.getId(), new ArrayList<>());
            }
            contextMap.get(contextEntity.getId()).add(contextEntity);
            if (contextEntity.getDetail()) {
                if (!maxDetailRowMap.containsKey(contextEntity.getDetailTableId())) {
                    maxDetailRowMap.put(contextEntity.getDetailTableId(), getMaxDetailRows(contextEntity.getDetailTableId(), requestId, fieldMappingParams.get("relateFormId"), user));
                }
            }
        }

        // The result of the mapping call is returned unchanged.
        return wfpEsbExecuteUtil.executeCustomMapping(requestId, esbId, fieldMappingParams, user, currentUser.getUserId(), contextValue, outForm, maxDetailRowMap);
    }

    /**
     * Asks the form service for the highest row index of one detail table in a request, passing
     * the table id as "subFormId" in the condition's extra parameters.
     */
    private long getMaxDetailRows(long detailTableId, long requestId, long relateFormId, WeaUser user) {
        WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
        wfFieldValueCondition.setRequestId(requestId);
        Map<String, Object> params = new HashMap<>();
        params.put("subFormId", detailTableId);
        wfFieldValueCondition.setOtherParams(params);
        wfFieldValueCondition.setRelateFormId(relateFormId);
        wfFieldValueCondition.setOtherParams(params);
        // The timing covers only the remote max-index call, and is logged together with the
        // request id and the returned index.
        long t0 = System.currentTimeMillis();
        long detailDataMaxIndex = wfcFormRest.getDetailDataMaxIndex(wfFieldValueCondition, user.getUserId());
        logger.info("requestId:{},获取最大明细行行数:{},耗时:{}", requestId, detailDataMaxIndex, System.currentTimeMillis()-t0);
        return detailDataMaxIndex;
    }
}

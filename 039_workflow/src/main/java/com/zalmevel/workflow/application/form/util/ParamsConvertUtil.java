/*
 * Fills in missing fields of workflow form query conditions in place, before the conditions are
 * used elsewhere. convertAdditionFormRelate resolves the relate form id, relate type, workflow id
 * and relate key through the remote WfpRelateFormRest, starting from either a relate form id or a
 * workflow id. The two convertAdditionDataRelate overloads fill a missing data id from the request
 * id and relate form id through DataRelateUtil, via the shared convertDataId check.
 * convertRelateFormType returns the relate form type without changing its condition. Invalid input
 * raises IllegalArgumentException, except a workflow with no form, which is only logged.
 */
package com.zalmevel.workflow.application.form.util;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ParamsConvertUtil {

    /**
     * Used only to log the case where a workflow resolves to no form.
     */
    private static final Logger log = LoggerFactory.getLogger(ParamsConvertUtil.class);

    /**
     * Remote service in the workflow_engine group, used by convertAdditionFormRelate and
     * convertRelateFormType for every relate form lookup.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    /**
     * Used only by convertDataId to map a request id and relate form id to a form data id.
     */
    @Resource(name = "dataRelateUtil")
    private DataRelateUtil dataRelateUtil;

    /**
     * relateFormId takes priority: if it resolves to a form, that form's type and workflow are
     * copied in and the method returns. If the lookup returns null but a workflowId is present,
     * the workflow path runs instead. For example, relateFormId 7 with no matching form and
     * workflowId 3 is resolved from the first form of workflow 3.
     */
    public void convertAdditionFormRelate(FormManagerBaseCondition condition, WeaUser user) {
        if (condition == null || user == null ) {
            throw new IllegalArgumentException("condition and user must be not null");
        }
        Long workflowId = condition.getWorkflowId();
        Long relateFormId = condition.getRelateFormId();
        if (relateFormId != null) {
            WfpRelateFormEntity relateFormType = wfpRelateFormRest.getRelateForm(relateFormId, user);
            if (relateFormType != null) {
                WfpRelateFormType relateType = relateFormType.getRelateType();
                condition.setRelateType(relateType);
                // The caller's workflowId is replaced by the form's own workflow, even if the
                // caller passed a different one.
                condition.setWorkflowId(relateFormType.getWorkflowId());
                // A relate key already set by the caller is kept; only a missing one is taken from
                // the form.
                if(condition.getRelateKey() == null) {
                    //建模关联字段
                    condition.setRelateKey(relateFormType.getRelateKey());
                }
                return;
            }else if(workflowId == null){
                // Reached only when a relateFormId was given, it matched no form, and there is no
                // workflowId to fall back on.
                throw new IllegalArgumentException("the relateForm was null，The relationship may be abnormal!,condition:" + JSON.toJSONString(condition)+",tenantKey:"+user.getTenantKey());
            }
        }
        if (workflowId != null) {
            // A non-empty delete type list selects the filtered lookup, which returns a WeaResult
            // wrapper. A null or empty list uses getFirstRelateForm with the user id.
            List<Integer> relateDeleteType = condition.getRelateDeleteType();
            WfpRelateFormEntity wfpRelateFormEntity = null;
            if(relateDeleteType != null && relateDeleteType.size() > 0){
                WeaResult<WfpRelateFormEntity> firstRelateFormByWfIdAndDeleteType = wfpRelateFormRest.getFirstRelateFormByWfIdAndDeleteType(workflowId,
                        relateDeleteType, user);
                // A null wrapper leaves the entity null, which is handled by the check below.
                if(firstRelateFormByWfIdAndDeleteType != null){
                    wfpRelateFormEntity = firstRelateFormByWfIdAndDeleteType.getData();
                }
            }else{
                wfpRelateFormEntity = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
            }
            // No form for the workflow is logged, not thrown, and the condition is returned
            // without relateFormId or relateType set, so callers must cope with those staying
            // unset.
            if(wfpRelateFormEntity == null) {
                log.error("workflow not associated with form. Please verify data correctness. condition:" + JSON.toJSONString(condition)+",tenantKey:"+user.getTenantKey());
                return;
            }
            // The condition now points at the first form found, so later calls can use
            // relateFormId directly.
            condition.setRelateFormId(wfpRelateFormEntity.getId());
            condition.setRelateType(wfpRelateFormEntity.getRelateType());
            if(condition.getRelateKey() == null) {
                //建模关联字段
                condition.setRelateKey(wfpRelateFormEntity.getRelateKey());
            }
            return;
        } else {
            // Reached only when both relateFormId and workflowId are null.
            throw new IllegalArgumentException("One of relateType, relateFormId, workflowId must be passed. condition:" + JSON.toJSONString(condition)+",tenantKey:"+user.getTenantKey());
        }
    }

    /**
     * A dataId already on the condition is kept and no lookup happens; only a null one is derived
     * and written back.
     */
    public void convertAdditionDataRelate(WfFieldValueCondition condition, WeaUser user) {
        if (condition == null || user == null ) {
            throw new IllegalArgumentException("condition and user must be not null");
        }
        Long dataId = condition.getDataId();
        if (dataId == null) {
            dataId = convertDataId(condition.getRequestId(), condition.getRelateFormId(), user);
            condition.setDataId(dataId);
        }
    }

    /**
     * Same logic as the field value overload, for permission conditions.
     */
    public void convertAdditionDataRelate(WfFormPermissionCondition condition, WeaUser user) {
        if (condition == null || user == null ) {
            throw new IllegalArgumentException("condition and user must be not null");
        }
        Long dataId = condition.getDataId();
        if (dataId == null) {
            dataId = convertDataId(condition.getRequestId(), condition.getRelateFormId(), user);
            condition.setDataId(dataId);
        }
    }

    /**
     * Requires both ids and returns a primitive that is always positive. For example, if
     * getFormDataId yields 0 or -1, the method throws instead of storing that id on the condition.
     */
    private long convertDataId(Long requestId, Long relateFormId, WeaUser user){
        if (requestId == null) {
            throw new IllegalArgumentException(
                    "when no dataId is passed, requestId must be passed. requestId:" + requestId + ", relateFormId:" + relateFormId + ", user:" + JSON.toJSONString(user));
        }else if (relateFormId == null) {
            throw new IllegalArgumentException("when no dataId is passed, relateFormId must be passed. requestId:" + requestId + ", relateFormId:" + relateFormId + ", user:" + JSON.toJSONString(user));
        }
        long dataId = dataRelateUtil.getFormDataId(requestId, relateFormId, user);
        if (dataId <= 0) {
            throw new IllegalArgumentException(
                    "dataId must be bigger than zero. requestId:" + requestId + ", relateFormId:" + relateFormId + ", user:" + JSON.toJSONString(user));
        }
        return dataId;
    }

    /**
     * An explicit type on the condition wins. Otherwise the type comes from the first form of the
     * workflow, which needs a workflowId above zero. For example, workflowId 0 throws "relateType
     * condition invalid". This path passes the whole user, while convertAdditionFormRelate passes
     * the user id.
     */
    public WfpRelateFormType convertRelateFormType(RelateFormTypeCondition relateFormTypeCondition, WeaUser weaUser){
        if (relateFormTypeCondition.getRelateFormType() != null) {
           return relateFormTypeCondition.getRelateFormType();
        } else {
            if (relateFormTypeCondition.getWorkflowId() > 0) {
                //查询流程关联的第一个表单，取其关联类型
                WfpRelateFormEntity wfpRelateForm = wfpRelateFormRest.getFirstRelateForm(relateFormTypeCondition.getWorkflowId(), weaUser);
                // A workflow with no form is an error here, unlike in convertAdditionFormRelate,
                // which only logs it.
                if (wfpRelateForm == null) {
                    throw new IllegalArgumentException(
                            "workflow not associated with form. workflowId:" + relateFormTypeCondition.getWorkflowId() + ", user:" + JSON.toJSONString(weaUser));
                }
                return wfpRelateForm.getRelateType();
            } else {
                throw new IllegalArgumentException(
                        "relateType condition invalid. workflowId:" + relateFormTypeCondition.getWorkflowId() + ", workflowId:" + relateFormTypeCondition.getWorkflowId() + ", user:" + JSON
                                .toJSONString(weaUser));
            }
        }
    }
}

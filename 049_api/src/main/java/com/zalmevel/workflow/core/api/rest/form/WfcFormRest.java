package com.zalmevel.workflow.core.api.rest.form;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.compatible.FlowStepEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * Form service of the workflow engine (RPC).
 */
public interface WfcFormRest {

    /** Whether the tenant of the user uses the new form designer. */
    boolean checkNewFormByTenantKey(long userId);

    /** Whether the form (relate key of the given relate type) is made with the new form designer. */
    WeaResult<Boolean> isNewFormDesigner(Long formId, WfpRelateFormType relateFormType, WeaUser user);

    /** Deletes the form (deleteType as the form service takes it) for the user; true when done. */
    boolean deleteForm(long formId, int deleteType, long userId);

    /** The form of the workflow's relate form. */
    WfFormEntity getFormByRelateFormId(long relateFormId, long userId);

    /** The forms related to the workflow. */
    List<WfFormEntity> getFormListByWorkflowId(long workflowId, long userId);

    List<WfFormEntity> getFormList(List<Long> ids, long userId);

    /** The fields that belong to the main table. */
    List<WfFormFieldEntity> filterMainTableFields(List<WfFormFieldEntity> fields, long userId);

    /** Copies the form; the new form's id. */
    Long copyForm(long relateKey, String formName, WfpBelongType formType, String toModule, String fromModule, Map<String, Object> otherParams, long userId);

    /** Creates a form; its id. */
    Long createForm(String formName, String describe, boolean isAdvance, WfpBelongType belongType, long userId);

    WfFormFieldEntity getField(long fieldId, long userId);

    WfFormFieldEntity getField(long fieldId, WeaUser user);

    List<WfFormFieldEntity> getFormFieldListByRelateKey(Long relateKey, Map<String, Object> otherParams, long userId);

    /** The flow step of the request at the node. */
    FlowStepEntity getFlowStep(long requestId, long nodeId, long userId);

    /**
     * 将id转换为浏览按钮对象
     */
    List<Object> convertIdsToEntity(List<Long> ids, FormBrowserTypeEnum type, long userId);

    /**
     * 按字段查询条件将字段id转换为浏览按钮对象
     */
    List<Object> convertIdsToEntity(WfFormFieldCondition condition, long userId);

    /** The form fields matching the condition. */
    List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, long userId);

    /** The form field behind the context (variable) id. */
    WfFormFieldEntity getContextFieldInfo(long contextId, long userId);

    /** The form fields of the workflow. */
    List<WfFormFieldEntity> getFormFieldByWfId(Long workflowId, Map<String, Object> otherParams, long userId);

    /** The fields that pass the combined filter (type tags etc.). */
    List<WfFormFieldEntity> combinedFilter(List<WfFormFieldEntity> fields, Map<String, String> condition, long userId);

    /** The fields matching the condition, filtered by the filter config. */
    List<WfFormFieldEntity> getAndFilterField(WfFormFieldCondition condition, Map<String, String> filterConfig, long userId);
}

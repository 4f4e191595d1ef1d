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

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.form.dto.field.permission.FieldPermissionConvertDto;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.param.field.permission.FieldPermissionConvertParam;
import com.zalmevel.common.form.param.field.permission.FieldPermissionInitParam;
import com.zalmevel.workflow.common.entity.formdef.NodeLayoutSearchEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermCopyCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermCopyDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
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

    /** Copies the form of the condition; the result holds "state", the new "formId" and the old to new "fieldMapping". */
    Map<String, Object> copyForm(com.zalmevel.workflow.common.entity.formdef.condition.CopyFormCondition condition, long userId);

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

    // Members of the form service that its implementation (FormRestImpl) offers and callers use.

    List<WfFormEntity> getFormListByCondition(WfFormCondition condition, long userId);

    List<WfFormFieldEntity> getFormFieldList(Long relateFormId, Map<String, Object> otherParams, long userId);

    List<WfFormEntity> getCurrentTenantFormList(long userId);

    List<WfFormFieldEntity> filterDetailTableFields(List<WfFormFieldEntity> fields, long userId);

    List<WfFormFieldEntity> filterNumberFields(List<WfFormFieldEntity> fields, long userId);

    List<Object> convertIdsToEntity(List<Long> data, FormBrowserTypeEnum convertType, WfpRelateFormType relateType, long userId);

    String getFormNameByRelateKey(long relateKey, long userId);

    List<WfFormFieldEntity> getFieldListByRelateKey(long relateKey, Integer isDelete, long userId);

    List<WfFormFieldEntity> filterFieldByTypeTags(String tags, List<WfFormFieldEntity> fields , long userId);

    List<WfFormFieldEntity> getFieldListByWorkflowId(long workflowId, Integer isDelete, long userId);

    List<WfFormFieldEntity> getFormFieldListByWfIdAndParams(long workflowId, Map<String, Object> otherParams, long userId);

    List<WfFormFieldEntity> excludeFieldByTypeTags(String tags, List<WfFormFieldEntity> fields, long userId);

    List<WfFieldOptionEntity> getFieldOptions(long fieldId, long userId);

    List<WfFieldOptionEntity> getFieldOptions(long fieldId, long userId, Integer isDelete);

    List<WfFieldOptionEntity> getFieldOptions(WfFormFieldCondition condition, long userId);

    List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition, WeaUser user);

    Long getLayoutIdByFieldId(long fieldId, long userId);

    Map<String, Object> copyFormFieldMapping(long relateKey, String formName, long userId);

    Map<String, Object> copyFormFieldMapping(long relateKey, String formName, WfpBelongType belongType, long userId);

    Map<String, Object> copyFormFieldMappingLong(long relateKey, String formName, long userId);

    List<WfFormFieldEntity> listRuleConfigField(Long relateKey, long userId);

    JSONArray getFieldLayoutOptionsByFiledId(Long fieldId, long userId);

    Map<Long, List<WfFormFieldEntity>> getFieldListByWorkflowIds(List<Long> workflowIds, Integer isDelete, long userId);

    List<WfFormFieldEntity> getWfFieldList(List<Long> fieldIds, long userId);

    boolean enableForm(long formId, long userId);

    List<WfFormFieldEntity> listFormFieldByComplexId(long complexId, long userId);

    long getLayoutIdByFormId(long relateKey, long userId);

    List<Long> getSubFormByFormId(long relateKey, Integer isDelete, long userId);

    long getDetailDataMaxIndex(long requestId, long detailTableId, long userId);

    List<WfpFormLayoutEntity> getLayoutListBySearchEntity(NodeLayoutSearchEntity nodeLayoutSearchEntity, long userId);

    Long createLayout(WfpFormLayoutEntity wfpFormLayoutEntity, Long userId);

    Long copyLayout(Long id, String layoutName, String describe, List<Long> fieldIds, long userId);

    WfpFormLayoutEntity getActiveLayoutByFormId(Long formId, long userId);

    WfpFormLayoutEntity getMultipleLayoutById(Long layoutId, long userId);

    WfpFormLayoutEntity getMultipleLayoutByIdDispatch(Long workflowId, Long layoutId,WeaUser user);

    void updateFormIsMultiple(long formId, boolean isMulti);

    WfFormEntity getFormByRelateKey(long relateKey, long userId);

    WfFormFieldEntity getParentField(long fieldId, long userId);

    boolean isNewFormDesigner(Long formId, long userId);

    boolean updateFormDelType(WfFormCondition condition, long userId);

    List<WfFieldPermCopyDto> batchCopyFieldPermission(WfFieldPermCopyCondition copyCondition, long workflowId, WeaUser user);

    String getBusinessFormName(long formId, long userId);

    String getBusinessFieldName(long fieldId, long userId);

    WeaResult<Long> initByParam(RelateFormTypeCondition condition, FieldPermissionInitParam param, WeaUser user);

    WeaResult<Boolean> enablePermissionOrViewConfig(WfpRelateFormType relateFormType, long workflowId, long formId, Map<String, Object> params, WeaUser user);

    WeaResult<FormBaseSetting> updateSystemPermissionFieldConfig(RelateFormTypeCondition condition, String module, Boolean permissionFieldConfig, WeaUser user);

    WeaResult<List<FieldPermissionConvertDto>> check(RelateFormTypeCondition condition, String module, List<FieldPermissionConvertParam> params, WeaUser user);

    WeaResult<Boolean> convertData(RelateFormTypeCondition condition, List<FieldPermissionConvertParam> params, WeaUser user);

    /** The options with the employee's shared data put in. */
    List<com.zalmevel.common.form.data.option.FormDataOption> replaceEmployeeShareData(List<com.zalmevel.common.form.data.option.FormDataOption> datas, com.zalmevel.teams.domain.user.SimpleEmployee employee);

    /** The options of the field with the given ids. */
    List<WfFieldOptionEntity> listFormFieldIdAndIds(Long fieldId, List<String> ids, long userId);

    /** The largest row index of the detail table of the condition. */
    long getDetailDataMaxIndex(com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition condition, long userId);

    /** The fields of the related form; otherParams narrows them. */
    List<WfFormFieldEntity> getFormFieldByRelId(Long relateFormId, Map<String, Object> otherParams, long userId);

    /** The fields of the form and of its sub-forms that the search entity selects. */
    List<WfFormFieldEntity> queryFieldAndSubFieldByFormId(Long formId, com.zalmevel.common.form.searchentity.FormFieldSearchEntity entity, long userid);

    /** The options of the field. */
    List<com.zalmevel.common.form.dto.field.option.FieldOptionDto> listFieldOptionDto(Long fieldId, long userId);

    /** Creates the form of the condition; the result tells success, the new form and the message. */
    com.zalmevel.workflow.common.entity.formdef.condition.CreateFormResult createFormWithResult(com.zalmevel.workflow.common.entity.formdef.condition.CreateFormCondition condition, long userId);

    /** The field values matching the condition. */
    WeaResult<List<com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity>> getFieldValueByValueCondition(com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition fieldValueCondition, WeaUser user);

    /** Turns ids into browser entities of the type, for the relate form type, with extra parameters (e.g. formId). */
    List<Object> convertIdsToEntity(List<Long> data, FormBrowserTypeEnum convertType, WfpRelateFormType relateType, Map<String, Object> otherParams, long userId);

    /** The employees that the form data options name. */
    List<Long> getEmployeeIdsByFormData(List<com.zalmevel.common.form.data.option.FormDataOption> datas, com.zalmevel.teams.domain.user.SimpleEmployee employee);

    /** The form data id of a request in a relate form. */
    WeaResult<Long> getFormDataId(long requestId, long relateFormId, WeaUser user);

    /** Ids of the files in the request's attachment fields (all of them). */
    List<Long> getAttachmentIds(long requestId, long userId);

    /** Ids of the files in the given attachment fields of the request (all fields when null). */
    List<Long> getAttachmentIds(long requestId, List<Long> fieldIds, long userId);

    /** Sub forms (detail tables) of the workflow's form, filtered by a multiple layout. */
    List<com.zalmevel.common.form.metadata.subform.SubForm> listSubFormFilterByLayoutMultiple(Long workflowId, Long multipleLayoutId, Integer isDelete, long userId);

    /** Sub forms (detail tables) of the workflow's related form. */
    List<com.zalmevel.common.form.metadata.subform.SubForm> getSubFormByWorkflowId(Long workflowId, Integer isDelete, long userId);

    /** Copies a form and creates a workflow on the copy; the modules are ModuleSource names. */
    Map<String, Object> copyFormAndCreateWorkflow(long relateKey, String formName, WfpBelongType belongType, String targetModule, String sourceModule, Map<String, Object> otherParams, long userId);
}

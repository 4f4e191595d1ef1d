// Stand-in for the platform's FormAPIService (com.zalmevel.common.form.formapi); not this product's code.
package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.alibaba.fastjson.JSONArray;
import java.util.Map;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.SubFormSearchEntity;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.param.FormDataShowContentParam;
import com.zalmevel.common.form.searchentity.FormDataCheckEntity;
import com.zalmevel.common.form.searchentity.FormDataDeatilSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;

public interface FormAPIService {
    List<Form> listFormBySearchEntity(FormSearchEntity searchEntity, SimpleEmployee employee);
    /** A copy of the form that is not saved; its replaceIds map each source field id to the copy's field id. */
    Form copyFormUnSave(Long sourceFormId, String targetFormName, SimpleEmployee employee);
    List<FormDataDetail> listDataDetailShowContentAndDeleteTypes(FormDataShowContentParam param, SimpleEmployee employee);
    List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(Long dataId, List<Long> fieldIds, List<Integer> deleteTypes, SimpleEmployee employee);
    FormData getFormDataContainsDataDetailsById(Long dataId, SimpleEmployee employee);
    WeaResult checkRequiredByCheckEntity(FormDataCheckEntity checkEntity, SimpleEmployee employee);
    List<FormDataDetail> listFormDataDetailBySearchEntity(FormDataDeatilSearchEntity searchEntity, SimpleEmployee employee);
    Long getDataTableMaxIndexByFormDataDetailList(List<FormDataDetail> details);
    FormField getFormFieldById(Long fieldId, SimpleEmployee employee);
    List<FieldOption> listFieldOptionByFieldIdAndFormId(Long fieldId, Long formId, Integer deleteType, SimpleEmployee employee);
    List<FormField> listWriteFormFieldFilterByLayoutMultiple(FormFieldSearchEntity searchEntity, SimpleEmployee employee);
    List<FormField> listFormFieldByIds(List<Long> fieldIds, SimpleEmployee employee);
    List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity searchEntity, SimpleEmployee employee);
    List<FormField> listRuleConfigField(Long formId, SimpleEmployee employee);
    List<FormField> listFormFieldByComplexId(Long complexId, SimpleEmployee employee);

    WeaResult<FormData> getCopyFormDataIdReturnFormData(FormDataCopyDto copyDto, SimpleEmployee employee);
    FieldPermission copyFieldPermission(Long fieldPermissionId, SimpleEmployee employee);
    FieldPermission copyFieldPermissionAndUpdateFieldId(Long fieldPermissionId, Map<String, String> idsMap, SimpleEmployee employee);
    JSONArray getFieldLayoutOptionsByFiledId(Long fieldId, SimpleEmployee employee);
    List<FormField> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity searchEntity, SimpleEmployee employee);
    FieldPermissionDetail getFieldPermissionDetail(FieldPermissionDetail detail, SimpleEmployee employee);
    SubForm getSubFormById(Long subFormId, SimpleEmployee employee);
    FormLayoutVersion getLatestFormLayoutByFormId(Long formId, SimpleEmployee employee);
    Form createFormByInitDto(FormInitDto formDto, SimpleEmployee employee);
    List<SubForm> listSubFormByFormId(Long formId, Integer status, SimpleEmployee employee);
    void batchUpdateDeleteTypeByDataIds(List<Long> dataIds, Integer deleteType, SimpleEmployee employee);
    FormData saveFieldData(FormData formData, SimpleEmployee employee);
    Map<String, FormAttachmentConfig> queryRunAttachConfig(FormAttachmentParam param, SimpleEmployee employee);
    void completelyDeleteForm(Long formId, SimpleEmployee employee);
    void updateForm(Form form, SimpleEmployee employee);
    List<SubForm> listSubFormFilterByLayoutMultiple(SubFormSearchEntity searchEntity, SimpleEmployee employee);
    List<Long> pageFormByEinvoice(String tenantKey, String module);

    Form getFormById(Long formId, SimpleEmployee employee);
    /** The form's fields a reader of the permissions may see (isDelete 0/1 filters, else all). */
    List<FormField> listReadFormFieldByFormIdAndPermissionIds(Long formId, List<Long> permissionIds, Integer isDelete, SimpleEmployee employee);
    List<FormField> listReadFormFieldByFormIdAndPermissionIdsContainsComplex(Long formId, List<Long> permissionIds, Integer isDelete, Boolean containsComplex, SimpleEmployee employee);
    FormData createFormDataByFormId(Long formId, FormData formData, SimpleEmployee employee);
    FormData createFormDataByMultipleLayoutId(Long formId, Long multipleLayoutId, FormData formData, SimpleEmployee employee);
    Form createFormAndInitFormLayout(Form form, SimpleEmployee employee);
    List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(Long dataId, List<Long> fieldIds, SimpleEmployee employee);
    void batchUpdateStatusByDataIds(List<Long> dataIds, com.zalmevel.common.form.data.FormDataStatus status, SimpleEmployee employee);
    void batchUpdateFormDataIsDelete(java.util.Set<Long> dataIds, int isDelete, SimpleEmployee employee);
    List<Long> listFormByEinvoice(String tenantKey);
    List<FormData> listFormDataBySearchEntity(com.zalmevel.common.form.searchentity.FormDataSearchEntity searchEntity, SimpleEmployee employee);
    List<FormData> listFormDataContainsDataDetailsByIds(List<Long> dataIds, Long formId, SimpleEmployee employee);
    Form copyForm(Long formId, String formName, com.zalmevel.common.form.metadata.FormType formType, com.zalmevel.common.form.metadata.ModuleSource module, Form formNew, SimpleEmployee employee, com.zalmevel.common.form.metadata.ModuleSource sourceModule);
    Form copyForm(Long formId, String formName, com.zalmevel.common.form.metadata.FormType formType, com.zalmevel.common.form.metadata.ModuleSource module, Form formNew, SimpleEmployee employee, com.zalmevel.common.form.metadata.ModuleSource sourceModule, Map<String, Object> customParam);
    FormLayoutVersion getFormLayoutById(Long layoutId, SimpleEmployee employee);
    List<FormLayoutVersion> listFormLayoutBySearchEntity(com.zalmevel.common.form.searchentity.FormLayoutVersionSearchEntity entity, SimpleEmployee employee);
    void resetFormLayoutByFormIdAndPermissionIds(FormLayoutVersion formLayout, Long formId, List<Long> permissionIds, SimpleEmployee employee);
    FormLayoutVersion getLatestFormLayoutByMultipleLayoutId(Long formId, Long multipleLayoutId, SimpleEmployee employee);
    FormLayoutVersion getFormLayoutVersionByFormIdAndFormDataId(Long formId, Long formDataId, Long multipleLayoutId, boolean newLayout, SimpleEmployee employee);
    FieldPermission saveFieldPermission(FieldPermission fieldPermission, SimpleEmployee employee);
    Map<String, Object> getFieldPermissionViewDataById(Long formId, Long permissionId, int type, SimpleEmployee employee);
    FieldPermission getFieldPermissionContainsDetailsById(Long permissionId, SimpleEmployee employee);
    String getFormDataDetailContent(FormDataDetail dataDetail, SimpleEmployee employee);
    void updateFormIsMultiple(long formId, boolean isMulti);
    WeaResult<Long> getCopyFormDataId(FormDataCopyDto copyDto, SimpleEmployee employee);
    /** How many stored forms match the set name, ownership, tenant and (for personal forms) operator. */
    int countByForm(Form condition);
    /** A new form made from the source form (its module's own form of that id). */
    Form initFormBySource(long sourceId, com.zalmevel.common.form.metadata.ModuleSource module, SimpleEmployee employee);
    List<com.zalmevel.common.form.physical.entity.FormTable> findAllFormTableName(Long formId, SimpleEmployee employee);
    /** Gives the tenant's forms without an organisation this organisation. */
    void syncFormOrgId(Long orgId, String tenantKey);
    /** Whether the tenant uses the new form designer (this stand-in: always). */
    boolean checkNewFormTenantKey(String tenantKey);

    /** Sets the document status of the files of the form data. */
    boolean changeFileDocStatusByDataId(com.zalmevel.common.form.param.FormDataFileParam param, SimpleEmployee employee);

    /** Deletes the files of the form data. */
    boolean deleteFileDocByDataId(com.zalmevel.common.form.param.FormDataFileParam param, SimpleEmployee employee);

    /** Links the records chosen in the form data's relate components to the object (objectId of the module). */
    void addComponentRelevance(long objectId, Enum<?> module, long dataId, SimpleEmployee employee);

    /** What a copy of the entity's source form takes over (form, fields, sub forms, layouts). */
    com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity getSourceData(com.zalmevel.common.form.formmanage.entity.FormCopyEntity formCopyEntity, SimpleEmployee employee);

    /** The form's fields (sub-form fields included) with the delete state (1 deleted, 0 not; all when null). */
    List<FormField> listAllFormFieldByFormId(Long formId, Integer isDelete, SimpleEmployee employee);

    /** The fields of the ids (complex fields included). */
    List<FormField> listFieldAndComplexByIds(List<Long> fieldIds, SimpleEmployee employee);

    /** The live forms with the name in the user's tenant. */
    List<Form> listFormByNameAndTenantKey(String formName, SimpleEmployee employee);

    /** The form's fields of the sub form (main-form fields when subFormId is null or 0) with the delete state. */
    List<FormField> listFormFieldByFormIdAndSubFormId(Long formId, Long subFormId, Integer isDelete, SimpleEmployee employee);

    /** Stores the form (a new id when it has none). */
    Form saveForm(Form form, SimpleEmployee employee);

    /** Stores the form data (a new id when it has none). */
    FormData saveFormData(FormData formData, SimpleEmployee employee);

    /** The field's options that are not deleted. */
    List<FieldOption> listFieldOptionByFieldIdAndFormId(Long fieldId, Long formId, SimpleEmployee employee);
}

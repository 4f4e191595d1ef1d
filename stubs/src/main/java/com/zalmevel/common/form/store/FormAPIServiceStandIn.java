// Stand-in for the form engine's FormAPIService; not this product's code.
package com.zalmevel.common.form.store;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.SubFormSearchEntity;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.param.FormDataShowContentParam;
import com.zalmevel.common.form.searchentity.FormDataCheckEntity;
import com.zalmevel.common.form.searchentity.FormDataDeatilSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class FormAPIServiceStandIn implements FormAPIService {
    private final FormEngineStore store;

    public FormAPIServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public List<Form> listFormBySearchEntity(FormSearchEntity se, SimpleEmployee employee) {
        return store.forms.values().stream()
                .filter(f -> se.getFormId() == null || Objects.equals(se.getFormId(), f.getId()))
                .filter(f -> se.getFormIdList() == null || se.getFormIdList().isEmpty() || se.getFormIdList().contains(f.getId()))
                .filter(f -> se.getFormName() == null || (f.getName() != null && f.getName().contains(se.getFormName())))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }

    @Override
    public Form copyFormUnSave(Long sourceFormId, String targetFormName, SimpleEmployee employee) {
        Form source = store.forms.get(sourceFormId);
        if (source == null) {
            return null;
        }
        Form copy = new Form();
        copy.setId(store.nextId());
        copy.setName(targetFormName);
        copy.setModule(source.getModule());
        copy.setOwnership(source.getOwnership());
        Map<String, String> replaceIds = new HashMap<>();
        for (FormField field : store.fieldsOf(sourceFormId)) {
            replaceIds.put(String.valueOf(field.getId()), String.valueOf(store.nextId()));
        }
        copy.setReplaceIds(replaceIds);
        copy.setLayoutMultipleIdMap(new HashMap<>());
        copy.setOptionRelateIds(new HashMap<>());
        return copy;
    }

    @Override
    public List<FormDataDetail> listDataDetailShowContentAndDeleteTypes(FormDataShowContentParam param, SimpleEmployee employee) {
        List<FormDataDetail> result = new ArrayList<>();
        if (param.getDataIds() != null) {
            for (Long dataId : param.getDataIds()) {
                result.addAll(listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(dataId, param.getFieldIds(), null, employee));
            }
        }
        return result;
    }

    @Override
    public List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(Long dataId, List<Long> fieldIds, List<Integer> deleteTypes, SimpleEmployee employee) {
        FormData data = store.formData.get(dataId);
        if (data == null) {
            return new ArrayList<>();
        }
        return data.getDataDetails().stream()
                .filter(d -> fieldIds == null || fieldIds.isEmpty() || (d.getFormField() != null && fieldIds.contains(d.getFormField().getId())))
                .filter(d -> deleteTypes == null || d.getFormField() == null || deleteTypes.contains(d.getFormField().isDelete() ? 1 : 0))
                .collect(Collectors.toList());
    }

    @Override
    public FormData getFormDataContainsDataDetailsById(Long dataId, SimpleEmployee employee) {
        return dataId == null ? null : store.formData.get(dataId);
    }

    /** Fails with the names of the form's required main-table fields that have no value in the data. */
    @Override
    public WeaResult checkRequiredByCheckEntity(FormDataCheckEntity checkEntity, SimpleEmployee employee) {
        FormData data = store.formData.get(checkEntity.getFormDataId());
        if (data == null) {
            return WeaResult.fail("form data not found: " + checkEntity.getFormDataId());
        }
        Long formId = checkEntity.getFormId() != null ? checkEntity.getFormId() : data.getFormId();
        List<String> missing = new ArrayList<>();
        for (FormField field : store.fieldsOf(formId)) {
            if (!field.isRequired() || field.isDelete() || field.getSubForm() != null) {
                continue;
            }
            boolean filled = data.getDataDetails().stream().anyMatch(d -> d.getFormField() != null
                    && Objects.equals(d.getFormField().getId(), field.getId()) && d.getContent() != null && !d.getContent().isEmpty());
            if (!filled) {
                missing.add(field.getTitle());
            }
        }
        return missing.isEmpty() ? WeaResult.success(null) : WeaResult.fail(String.join(",", missing));
    }

    @Override
    public List<FormDataDetail> listFormDataDetailBySearchEntity(FormDataDeatilSearchEntity se, SimpleEmployee employee) {
        List<Long> subFormIds = se.getSubFormIds();
        return listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(se.getDataId(), null, null, employee).stream()
                .filter(d -> subFormIds == null || subFormIds.isEmpty() || (d.getSubForm() != null && subFormIds.contains(d.getSubForm().getId())))
                .collect(Collectors.toList());
    }

    @Override
    public Long getDataTableMaxIndexByFormDataDetailList(List<FormDataDetail> details) {
        long max = 0L;
        if (details != null) {
            for (FormDataDetail d : details) {
                if (d.getDataIndex() != null && d.getDataIndex() > max) {
                    max = d.getDataIndex();
                }
            }
        }
        return max;
    }

    @Override
    public FormField getFormFieldById(Long fieldId, SimpleEmployee employee) {
        return fieldId == null ? null : store.fields.get(fieldId);
    }

    /** deleteType 0: options not deleted, 1: deleted ones, anything else: all. */
    @Override
    public List<FieldOption> listFieldOptionByFieldIdAndFormId(Long fieldId, Long formId, Integer deleteType, SimpleEmployee employee) {
        return store.options.values().stream()
                .filter(o -> Objects.equals(o.getFieldId(), fieldId))
                .filter(o -> formId == null || o.getFormId() == null || Objects.equals(o.getFormId(), formId))
                .filter(o -> deleteType == null || (deleteType != 0 && deleteType != 1) || o.isDelete() == (deleteType == 1))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }

    /** Field permissions are not kept by this stand-in: the matching fields that are not deleted count as writable. */
    @Override
    public List<FormField> listWriteFormFieldFilterByLayoutMultiple(FormFieldSearchEntity se, SimpleEmployee employee) {
        return listFormFieldBySearchEntity(se, employee).stream().filter(f -> !f.isDelete()).collect(Collectors.toList());
    }

    @Override
    public List<FormField> listFormFieldByIds(List<Long> fieldIds, SimpleEmployee employee) {
        List<FormField> result = new ArrayList<>();
        if (fieldIds != null) {
            for (Long id : fieldIds) {
                FormField f = id == null ? null : store.fields.get(id);
                if (f != null) {
                    result.add(f);
                }
            }
        }
        return result;
    }

    @Override
    public List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity se, SimpleEmployee employee) {
        return store.fields.values().stream().filter(f -> matches(se, f))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }

    static boolean matches(FormFieldSearchEntity se, FormField f) {
        Long subFormId = f.getSubForm() != null ? f.getSubForm().getId() : f.getSFormId();
        return (se.getFormId() == null || Objects.equals(se.getFormId(), f.getFormId()))
                && (se.getFieldIdList() == null || se.getFieldIdList().isEmpty() || se.getFieldIdList().contains(f.getId()))
                && (se.getFieldName() == null || se.getFieldName().isEmpty() || (f.getTitle() != null && f.getTitle().contains(se.getFieldName())))
                && (se.getComponentKeyList() == null || se.getComponentKeyList().isEmpty() || se.getComponentKeyList().contains(f.getComponentKey()))
                && (se.getIsDelete() == null || (se.getIsDelete() != 0 && se.getIsDelete() != 1) || f.isDelete() == (se.getIsDelete() == 1))
                && (se.getBrowserType() == null || se.getBrowserType().isEmpty() || se.getBrowserType().equals(f.getBrowserType()))
                && (se.getBrowserModule() == null || se.getBrowserModule().isEmpty() || se.getBrowserModule().equals(f.getBrowserModule()))
                && (se.getSubFormId() == null || Objects.equals(se.getSubFormId(), subFormId))
                && (se.getContainsComplex() == null || se.getContainsComplex() || f.getComplexField() == null);
    }

    @Override
    public List<FormField> listRuleConfigField(Long formId, SimpleEmployee employee) {
        return store.fieldsOf(formId).stream().filter(f -> !f.isDelete()).collect(Collectors.toList());
    }

    @Override
    public List<FormField> listFormFieldByComplexId(Long complexId, SimpleEmployee employee) {
        return store.fields.values().stream()
                .filter(f -> f.getComplexField() != null && Objects.equals(f.getComplexField().getId(), complexId))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }

    /** A copy of the source data under a new id. */
    @Override
    public WeaResult<FormData> getCopyFormDataIdReturnFormData(FormDataCopyDto copyDto, SimpleEmployee employee) {
        FormData source = store.formData.get(copyDto.getDataId());
        if (source == null) {
            return WeaResult.fail("form data not found: " + copyDto.getDataId());
        }
        FormData copy = new FormData();
        copy.setId(store.nextId());
        copy.setFormId(source.getFormId());
        copy.setModule(source.getModule());
        copy.setDataDetails(new ArrayList<>(source.getDataDetails()));
        store.formData.put(copy.getId(), copy);
        return WeaResult.success(copy);
    }
    @Override
    public FieldPermission copyFieldPermission(Long fieldPermissionId, SimpleEmployee employee) {
        return copyFieldPermissionAndUpdateFieldId(fieldPermissionId, null, employee);
    }
    /** A stored copy of the permission under a new id, its field ids replaced through idsMap (old id -> new id). */
    @Override
    public FieldPermission copyFieldPermissionAndUpdateFieldId(Long fieldPermissionId, Map<String, String> idsMap, SimpleEmployee employee) {
        FieldPermission source = fieldPermissionId == null ? null : store.fieldPermissions.get(fieldPermissionId);
        if (source == null) {
            return null;
        }
        FieldPermission copy = new FieldPermission();
        copy.setId(store.nextId());
        List<FieldPermissionDetail> details = new ArrayList<>();
        if (source.getPermissionDetails() != null) {
            for (FieldPermissionDetail d : source.getPermissionDetails()) {
                FieldPermissionDetail c = new FieldPermissionDetail();
                String newId = idsMap == null || d.getFieldId() == null ? null : idsMap.get(String.valueOf(d.getFieldId()));
                c.setFieldId(newId != null ? Long.valueOf(newId) : d.getFieldId());
                c.setFieldRead(d.isFieldRead());
                c.setFieldWrite(d.isFieldWrite());
                c.setRequired(d.getRequired());
                c.setDisableEdit(d.getDisableEdit());
                details.add(c);
            }
        }
        copy.setPermissionDetails(details);
        store.fieldPermissions.put(copy.getId(), copy);
        return copy;
    }
    /** The field's options (not deleted) as [{id, name, valueKey}]. */
    @Override
    public JSONArray getFieldLayoutOptionsByFiledId(Long fieldId, SimpleEmployee employee) {
        JSONArray array = new JSONArray();
        for (FieldOption o : listFieldOptionByFieldIdAndFormId(fieldId, null, 0, employee)) {
            JSONObject json = new JSONObject();
            json.put("id", o.getId());
            json.put("name", o.getName());
            json.put("valueKey", o.getValueKey());
            array.add(json);
        }
        return array;
    }
    @Override
    public List<FormField> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity searchEntity, SimpleEmployee employee) {
        return listFormFieldBySearchEntity(searchEntity, employee);
    }
    /** The stored permission detail of the same field, if any permission holds one; else the given detail. */
    @Override
    public FieldPermissionDetail getFieldPermissionDetail(FieldPermissionDetail detail, SimpleEmployee employee) {
        return store.fieldPermissions.values().stream().filter(p -> p.getPermissionDetails() != null)
                .flatMap(p -> p.getPermissionDetails().stream()).filter(d -> Objects.equals(d.getFieldId(), detail.getFieldId()))
                .findFirst().orElse(detail);
    }
    @Override
    public SubForm getSubFormById(Long subFormId, SimpleEmployee employee) {
        return subFormId == null ? null : store.subForms.get(subFormId);
    }
    @Override
    public FormLayoutVersion getLatestFormLayoutByFormId(Long formId, SimpleEmployee employee) {
        return formId == null ? null : store.layoutVersions.get(formId);
    }
    /** Stores the init DTO's form under a new id. */
    @Override
    public Form createFormByInitDto(FormInitDto formDto, SimpleEmployee employee) {
        Form form = formDto.getForm() != null ? formDto.getForm() : new Form();
        form.setId(store.nextId());
        if (employee != null && form.getTenantKey() == null) {
            form.setTenantKey(employee.getTenantKey());
        }
        store.forms.put(form.getId(), form);
        return form;
    }
    /** status 0: sub forms not deleted, 1: deleted ones, else all. */
    @Override
    public List<SubForm> listSubFormByFormId(Long formId, Integer status, SimpleEmployee employee) {
        return store.subForms.values().stream()
                .filter(s -> s.getForm() != null && Objects.equals(s.getForm().getId(), formId))
                .filter(s -> status == null || (status != 0 && status != 1) || s.isDelete() == (status == 1))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }
    @Override
    public void batchUpdateDeleteTypeByDataIds(List<Long> dataIds, Integer deleteType, SimpleEmployee employee) {
        if (dataIds != null) {
            dataIds.stream().map(store.formData::get).filter(Objects::nonNull).forEach(d -> d.setDeleteType(deleteType));
        }
    }
    /** Stores the data (a new id for new data). */
    @Override
    public FormData saveFieldData(FormData formData, SimpleEmployee employee) {
        if (formData.getId() == null) {
            formData.setId(store.nextId());
        }
        store.formData.put(formData.getId(), formData);
        return formData;
    }
    /** Attachment settings per field; this stand-in keeps none. */
    @Override
    public Map<String, FormAttachmentConfig> queryRunAttachConfig(FormAttachmentParam param, SimpleEmployee employee) {
        return new HashMap<>();
    }
    /** Removes the form with its fields, options, sub forms, layouts and data. */
    @Override
    public void completelyDeleteForm(Long formId, SimpleEmployee employee) {
        if (formId == null) {
            return;
        }
        store.forms.remove(formId);
        store.fields.values().removeIf(f -> Objects.equals(f.getFormId(), formId));
        store.options.values().removeIf(o -> Objects.equals(o.getFormId(), formId));
        store.subForms.values().removeIf(s -> s.getForm() != null && Objects.equals(s.getForm().getId(), formId));
        store.layouts.values().removeIf(l -> Objects.equals(l.getFormId(), formId));
        store.layoutVersions.remove(formId);
        store.formData.values().removeIf(d -> Objects.equals(d.getFormId(), formId));
    }
    @Override
    public void updateForm(Form form, SimpleEmployee employee) {
        Form stored = form.getId() == null ? null : store.forms.get(form.getId());
        if (stored == null) {
            return;
        }
        if (form.getName() != null) {
            stored.setName(form.getName());
        }
        stored.setDelete(form.isDelete());
    }
    @Override
    public List<SubForm> listSubFormFilterByLayoutMultiple(SubFormSearchEntity searchEntity, SimpleEmployee employee) {
        return listSubFormByFormId(searchEntity.getFormId(), 0, employee);
    }
    /** Forms with invoice fields; this stand-in keeps no invoice setting, so none. */
    @Override
    public List<Long> pageFormByEinvoice(String tenantKey, String module) {
        return new ArrayList<>();
    }

    // ---- members added for 039_workflow ----
    @Override
    public Form getFormById(Long formId, SimpleEmployee employee) {
        return formId == null ? null : store.forms.get(formId);
    }

    private boolean deleteMatches(Integer isDelete, boolean deleted) {
        return isDelete == null || (isDelete != 0 && isDelete != 1) || deleted == (isDelete == 1);
    }

    /** Fields readable under the permissions: with no permission all fields; else those a permission marks readable. */
    @Override
    public List<FormField> listReadFormFieldByFormIdAndPermissionIds(Long formId, List<Long> permissionIds, Integer isDelete, SimpleEmployee employee) {
        return listReadFormFieldByFormIdAndPermissionIdsContainsComplex(formId, permissionIds, isDelete, true, employee);
    }

    @Override
    public List<FormField> listReadFormFieldByFormIdAndPermissionIdsContainsComplex(Long formId, List<Long> permissionIds, Integer isDelete, Boolean containsComplex, SimpleEmployee employee) {
        java.util.Set<Long> readable = null;
        if (permissionIds != null && !permissionIds.isEmpty()) {
            readable = new java.util.HashSet<>();
            for (Long pid : permissionIds) {
                FieldPermission p = pid == null ? null : store.fieldPermissions.get(pid);
                if (p != null && p.getPermissionDetails() != null) {
                    for (FieldPermissionDetail d : p.getPermissionDetails()) {
                        if (d.isFieldRead() || d.isFieldWrite()) {
                            readable.add(d.getFieldId());
                        }
                    }
                }
            }
        }
        final java.util.Set<Long> r = readable;
        return store.fieldsOf(formId).stream()
                .filter(f -> deleteMatches(isDelete, f.isDelete()))
                .filter(f -> containsComplex == null || containsComplex || f.getComplexField() == null)
                .filter(f -> r == null || r.contains(f.getId()))
                .collect(Collectors.toList());
    }

    @Override
    public FormData createFormDataByFormId(Long formId, FormData formData, SimpleEmployee employee) {
        FormData data = formData == null ? new FormData() : formData;
        data.setFormId(formId);
        data.setId(store.nextId());
        store.formData.put(data.getId(), data);
        return data;
    }

    @Override
    public FormData createFormDataByMultipleLayoutId(Long formId, Long multipleLayoutId, FormData formData, SimpleEmployee employee) {
        FormData data = createFormDataByFormId(formId, formData, employee);
        FormLayoutVersion version = getLatestFormLayoutByMultipleLayoutId(formId, multipleLayoutId, employee);
        if (version != null && version.getId() != null) {
            store.dataLayoutVersions.put(data.getId(), version.getId());
        }
        return data;
    }

    /** Stores the form (enabled when no status is given) under a new id with a default layout and its first (empty) version. */
    @Override
    public Form createFormAndInitFormLayout(Form form, SimpleEmployee employee) {
        form.setId(store.nextId());
        if (form.getStatus() == null) {
            form.setStatus(com.zalmevel.common.form.base.FormStatus.enable);
        }
        if (form.getTenantKey() == null && employee != null) {
            form.setTenantKey(employee.getTenantKey());
        }
        if (form.getCreator() == null && employee != null) {
            form.setCreator(employee.getId());
        }
        com.zalmevel.common.form.layout.FormLayoutMultiple layout = new com.zalmevel.common.form.layout.FormLayoutMultiple();
        layout.setId(store.nextId());
        layout.setFormId(form.getId());
        layout.setName(form.getName());
        layout.setDefault(true);
        layout.setTerminalType(com.zalmevel.ebuilder.common.module.app.enums.TerminalType.PC);
        layout.setForm(form);
        layout.setOperator(employee);
        layout.setCreateTime(new java.util.Date());
        store.layouts.put(layout.getId(), layout);
        FormLayoutVersion version = new FormLayoutVersion();
        version.setId(store.nextId());
        version.setFormId(form.getId());
        version.setName(form.getName());
        version.setPageLayouts(new ArrayList<>());
        store.layoutVersions.put(form.getId(), version);
        form.setLayoutId(String.valueOf(version.getId()));
        store.forms.put(form.getId(), form);
        return form;
    }

    @Override
    public List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(Long dataId, List<Long> fieldIds, SimpleEmployee employee) {
        return listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(dataId, fieldIds, null, employee);
    }

    @Override
    public void batchUpdateStatusByDataIds(List<Long> dataIds, com.zalmevel.common.form.data.FormDataStatus status, SimpleEmployee employee) {
        if (dataIds != null) {
            dataIds.stream().map(store.formData::get).filter(Objects::nonNull).forEach(d -> d.setDataStatus(status));
        }
    }

    @Override
    public void batchUpdateFormDataIsDelete(java.util.Set<Long> dataIds, int isDelete, SimpleEmployee employee) {
        if (dataIds != null) {
            dataIds.stream().map(store.formData::get).filter(Objects::nonNull).forEach(d -> d.setDeleteType(isDelete));
        }
    }

    /** Forms with invoice fields; this stand-in keeps no invoice setting, so none. */
    @Override
    public List<Long> listFormByEinvoice(String tenantKey) {
        return pageFormByEinvoice(tenantKey, null);
    }

    @Override
    public List<FormData> listFormDataBySearchEntity(com.zalmevel.common.form.searchentity.FormDataSearchEntity se, SimpleEmployee employee) {
        return store.formData.values().stream()
                .filter(d -> se.getFormId() == null || Objects.equals(se.getFormId(), d.getFormId()))
                .filter(d -> se.getDataId() == null || Objects.equals(se.getDataId(), d.getId()))
                .filter(d -> se.getDataIds() == null || se.getDataIds().isEmpty() || se.getDataIds().contains(d.getId()))
                .filter(d -> se.getDeleteTypes() == null || se.getDeleteTypes().isEmpty()
                        || se.getDeleteTypes().contains(d.getDeleteType() == null ? 0 : d.getDeleteType()))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }

    @Override
    public List<FormData> listFormDataContainsDataDetailsByIds(List<Long> dataIds, Long formId, SimpleEmployee employee) {
        List<FormData> res = new ArrayList<>();
        if (dataIds != null) {
            for (Long id : dataIds) {
                FormData d = id == null ? null : store.formData.get(id);
                if (d != null && (formId == null || Objects.equals(formId, d.getFormId()))) {
                    res.add(d);
                }
            }
        }
        return res;
    }

    @Override
    public Form copyForm(Long formId, String formName, com.zalmevel.common.form.metadata.FormType formType, com.zalmevel.common.form.metadata.ModuleSource module, Form formNew, SimpleEmployee employee, com.zalmevel.common.form.metadata.ModuleSource sourceModule) {
        return copyForm(formId, formName, formType, module, formNew, employee, sourceModule, null);
    }

    /** Stores a copy of the form (fields and options too) under new ids; replaceIds maps old field ids to new ones. */
    @Override
    public Form copyForm(Long formId, String formName, com.zalmevel.common.form.metadata.FormType formType, com.zalmevel.common.form.metadata.ModuleSource module, Form formNew, SimpleEmployee employee, com.zalmevel.common.form.metadata.ModuleSource sourceModule, Map<String, Object> customParam) {
        Form source = formId == null ? null : store.forms.get(formId);
        if (source == null) {
            return null;
        }
        Form copy = formNew != null ? formNew : new Form();
        copy.setName(formName != null ? formName : source.getName());
        copy.setOwnership(formType != null ? formType : source.getOwnership());
        copy.setModule(module != null ? module : source.getModule());
        copy.setDescribe(source.getDescribe());
        copy.setStatus(source.getStatus());
        copy.setTenantKey(employee != null ? employee.getTenantKey() : source.getTenantKey());
        copy.setCreator(employee != null ? employee.getId() : source.getCreator());
        createFormAndInitFormLayout(copy, employee);
        Map<String, String> replaceIds = new HashMap<>();
        Map<String, String> optionIds = new HashMap<>();
        for (FormField field : store.fieldsOf(formId)) {
            FormField f = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(field), FormField.class);
            f.setId(store.nextId());
            f.setFormId(copy.getId());
            store.fields.put(f.getId(), f);
            replaceIds.put(String.valueOf(field.getId()), String.valueOf(f.getId()));
            for (FieldOption o : listFieldOptionByFieldIdAndFormId(field.getId(), null, null, employee)) {
                FieldOption n = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(o), FieldOption.class);
                n.setId(store.nextId());
                n.setFieldId(f.getId());
                n.setFormId(copy.getId());
                store.options.put(n.getId(), n);
                optionIds.put(String.valueOf(o.getId()), String.valueOf(n.getId()));
            }
        }
        copy.setReplaceIds(replaceIds);
        copy.setOptionRelateIds(optionIds);
        copy.setLayoutMultipleIdMap(new HashMap<>());
        return copy;
    }

    @Override
    public FormLayoutVersion getFormLayoutById(Long layoutId, SimpleEmployee employee) {
        return layoutId == null ? null : store.layoutVersions.values().stream()
                .filter(v -> Objects.equals(layoutId, v.getId())).findFirst().orElse(null);
    }

    @Override
    public List<FormLayoutVersion> listFormLayoutBySearchEntity(com.zalmevel.common.form.searchentity.FormLayoutVersionSearchEntity e, SimpleEmployee employee) {
        return store.layoutVersions.values().stream()
                .filter(v -> e == null || e.getFormId() == null || Objects.equals(e.getFormId(), v.getFormId()))
                .filter(v -> e == null || e.getIds() == null || e.getIds().isEmpty() || e.getIds().contains(v.getId()))
                .collect(Collectors.toList());
    }

    /** Stores the layout as the form's current layout version. */
    @Override
    public void resetFormLayoutByFormIdAndPermissionIds(FormLayoutVersion formLayout, Long formId, List<Long> permissionIds, SimpleEmployee employee) {
        if (formLayout == null || formId == null) {
            return;
        }
        formLayout.setFormId(formId);
        if (formLayout.getId() == null) {
            formLayout.setId(store.nextId());
        }
        store.layoutVersions.put(formId, formLayout);
    }

    /** The form's current layout version, when it belongs to the multiple layout (or none is named). */
    @Override
    public FormLayoutVersion getLatestFormLayoutByMultipleLayoutId(Long formId, Long multipleLayoutId, SimpleEmployee employee) {
        FormLayoutVersion v = formId == null ? null : store.layoutVersions.get(formId);
        if (v == null || multipleLayoutId == null || multipleLayoutId <= 0 || v.getMultipleLayoutId() == null) {
            return v;
        }
        return String.valueOf(multipleLayoutId).equals(v.getMultipleLayoutId()) ? v : null;
    }

    /** The version the data was saved with, else the form's current one. */
    @Override
    public FormLayoutVersion getFormLayoutVersionByFormIdAndFormDataId(Long formId, Long formDataId, Long multipleLayoutId, boolean newLayout, SimpleEmployee employee) {
        Long versionId = formDataId == null || newLayout ? null : store.dataLayoutVersions.get(formDataId);
        FormLayoutVersion v = versionId == null ? null : getFormLayoutById(versionId, employee);
        return v != null ? v : getLatestFormLayoutByMultipleLayoutId(formId, multipleLayoutId, employee);
    }

    @Override
    public FieldPermission saveFieldPermission(FieldPermission fieldPermission, SimpleEmployee employee) {
        if (fieldPermission.getId() == null) {
            fieldPermission.setId(store.nextId());
        }
        store.fieldPermissions.put(fieldPermission.getId(), fieldPermission);
        return fieldPermission;
    }

    /** The form's fields with their read/write/required flags under the permission: {"fields": [...]} */
    @Override
    public Map<String, Object> getFieldPermissionViewDataById(Long formId, Long permissionId, int type, SimpleEmployee employee) {
        FieldPermission p = permissionId == null ? null : store.fieldPermissions.get(permissionId);
        List<Map<String, Object>> fields = new ArrayList<>();
        for (FormField f : store.fieldsOf(formId)) {
            if (f.isDelete()) {
                continue;
            }
            FieldPermissionDetail d = p == null || p.getPermissionDetails() == null ? null : p.getPermissionDetails().stream()
                    .filter(x -> Objects.equals(x.getFieldId(), f.getId())).findFirst().orElse(null);
            Map<String, Object> m = new HashMap<>();
            m.put("fieldId", f.getId());
            m.put("title", f.getTitle());
            m.put("read", d != null && d.isFieldRead());
            m.put("write", d != null && d.isFieldWrite());
            m.put("required", d != null && Boolean.TRUE.equals(d.getRequired()));
            fields.add(m);
        }
        Map<String, Object> res = new HashMap<>();
        res.put("permissionId", permissionId);
        res.put("fields", fields);
        return res;
    }

    @Override
    public FieldPermission getFieldPermissionContainsDetailsById(Long permissionId, SimpleEmployee employee) {
        return permissionId == null ? null : store.fieldPermissions.get(permissionId);
    }

    /** The shown content of a value: its option names when it has options, else its text. */
    @Override
    public String getFormDataDetailContent(FormDataDetail d, SimpleEmployee employee) {
        if (d == null) {
            return "";
        }
        if (d.getDataOptions() != null && !d.getDataOptions().isEmpty()) {
            List<String> names = new ArrayList<>();
            for (com.zalmevel.common.form.data.option.FormDataOption o : d.getDataOptions()) {
                FieldOption opt = o.getOptionId() == null || !o.getOptionId().matches("\\d+") ? null : store.options.get(Long.valueOf(o.getOptionId()));
                names.add(opt != null ? opt.getName() : String.valueOf(o.getOptionId()));
            }
            return String.join(",", names);
        }
        return d.getContent() == null ? "" : d.getContent();
    }

    @Override
    public void updateFormIsMultiple(long formId, boolean isMulti) {
        Form f = store.forms.get(formId);
        if (f != null) {
            f.setMulti(isMulti);
        }
    }

    @Override
    public WeaResult<Long> getCopyFormDataId(FormDataCopyDto copyDto, SimpleEmployee employee) {
        WeaResult<FormData> r = getCopyFormDataIdReturnFormData(copyDto, employee);
        return r.getData() == null ? WeaResult.fail("form data not found: " + copyDto.getDataId()) : WeaResult.success(r.getData().getId());
    }

    @Override
    public int countByForm(Form c) {
        return (int) store.forms.values().stream()
                .filter(f -> !f.isDelete())
                .filter(f -> c.getName() == null || c.getName().equals(f.getName()))
                .filter(f -> c.getOwnership() == null || c.getOwnership() == f.getOwnership())
                .filter(f -> c.getTenantKey() == null || c.getTenantKey().equals(f.getTenantKey()))
                .filter(f -> c.getOperator() == null || Objects.equals(c.getOperator().getId(), f.getCreator()))
                .count();
    }

    /** A stored copy of the form with the source id (null when there is none). */
    @Override
    public Form initFormBySource(long sourceId, com.zalmevel.common.form.metadata.ModuleSource module, SimpleEmployee employee) {
        Form source = store.forms.get(sourceId);
        return source == null ? null : copyForm(sourceId, source.getName(), source.getOwnership(), module, null, employee, source.getModule());
    }

    /** The main table of a physical form ("ft_" + form id when it has no table name) and one table per sub form. */
    @Override
    public List<com.zalmevel.common.form.physical.entity.FormTable> findAllFormTableName(Long formId, SimpleEmployee employee) {
        List<com.zalmevel.common.form.physical.entity.FormTable> res = new ArrayList<>();
        Form form = formId == null ? null : store.forms.get(formId);
        if (form == null) {
            return res;
        }
        String main = form.getTableName() != null && !form.getTableName().isEmpty() ? form.getTableName() : "ft_" + formId;
        com.zalmevel.common.form.physical.entity.FormTable t = new com.zalmevel.common.form.physical.entity.FormTable();
        t.setFormId(formId);
        t.setForm(form);
        t.setTableName(main);
        res.add(t);
        for (SubForm sub : listSubFormByFormId(formId, 0, employee)) {
            com.zalmevel.common.form.physical.entity.FormTable st = new com.zalmevel.common.form.physical.entity.FormTable();
            st.setFormId(formId);
            st.setSubFormId(sub.getId());
            st.setForm(form);
            st.setTableName(main + "_dt_" + sub.getId());
            res.add(st);
        }
        return res;
    }

    @Override
    public void syncFormOrgId(Long orgId, String tenantKey) {
        store.forms.values().stream()
                .filter(f -> f.getOrgId() == null || f.getOrgId() <= 0)
                .filter(f -> tenantKey == null || f.getTenantKey() == null || tenantKey.equals(f.getTenantKey()))
                .forEach(f -> f.setOrgId(orgId));
    }

    @Override
    public boolean checkNewFormTenantKey(String tenantKey) {
        return true;
    }

    @Override
    public boolean changeFileDocStatusByDataId(com.zalmevel.common.form.param.FormDataFileParam param, SimpleEmployee employee) {
        store.businessCache.put("fileDocStatus|" + param.getDataId(), param.getStatus());
        return true;
    }

    @Override
    public boolean deleteFileDocByDataId(com.zalmevel.common.form.param.FormDataFileParam param, SimpleEmployee employee) {
        return store.files.values().removeIf(file -> file.getRefId() != null && file.getRefId() == param.getDataId());
    }

    /** Keeps, per module and object, the form data whose relate components were linked to it. */
    @Override
    public void addComponentRelevance(long objectId, Enum<?> module, long dataId, SimpleEmployee employee) {
        store.businessCache.put("componentRelevance|" + (module == null ? "" : module.name()) + "|" + objectId, dataId);
    }

    @Override
    public com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity getSourceData(com.zalmevel.common.form.formmanage.entity.FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity source = new com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity();
        Long formId = formCopyEntity == null ? null : formCopyEntity.getSourceFormId();
        source.setSourceForm(formId == null ? null : store.forms.get(formId));
        source.setFields(listAllFormFieldByFormId(formId, 0, employee));
        source.setSubForms(store.subForms.values().stream().filter(sf -> sf.getForm() != null && Objects.equals(formId, sf.getForm().getId()))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList()));
        source.setLayouts(store.layouts.values().stream().filter(l -> formId != null && Objects.equals(formId, l.getFormId()))
                .filter(l -> formCopyEntity.getCopyLayoutIds() == null || formCopyEntity.getCopyLayoutIds().isEmpty() || formCopyEntity.getCopyLayoutIds().contains(l.getId()))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList()));
        return source;
    }

    @Override
    public List<FormField> listAllFormFieldByFormId(Long formId, Integer isDelete, SimpleEmployee employee) {
        return store.fieldsOf(formId).stream().filter(f -> isDelete == null || isDelete == (f.isDelete() ? 1 : 0)).collect(Collectors.toList());
    }

    @Override
    public List<FormField> listFieldAndComplexByIds(List<Long> fieldIds, SimpleEmployee employee) {
        return listFormFieldByIds(fieldIds, employee);
    }

    @Override
    public List<Form> listFormByNameAndTenantKey(String formName, SimpleEmployee employee) {
        return store.forms.values().stream().filter(f -> !f.isDelete())
                .filter(f -> formName != null && formName.equals(f.getName()))
                .filter(f -> employee == null || f.getTenantKey() == null || f.getTenantKey().equals(employee.getTenantKey()))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }

    @Override
    public List<FormField> listFormFieldByFormIdAndSubFormId(Long formId, Long subFormId, Integer isDelete, SimpleEmployee employee) {
        return listAllFormFieldByFormId(formId, isDelete, employee).stream().filter(f -> {
            Long fieldSubForm = f.getSubForm() != null ? f.getSubForm().getId() : f.getSFormId();
            return subFormId == null || subFormId == 0 ? fieldSubForm == null || fieldSubForm == 0 : Objects.equals(subFormId, fieldSubForm);
        }).collect(Collectors.toList());
    }

    @Override
    public Form saveForm(Form form, SimpleEmployee employee) {
        if (form.getId() == null) {
            form.setId(store.nextId());
        }
        store.forms.put(form.getId(), form);
        return form;
    }

    @Override
    public FormData saveFormData(FormData formData, SimpleEmployee employee) {
        if (formData.getId() == null) {
            formData.setId(store.nextId());
        }
        store.formData.put(formData.getId(), formData);
        return formData;
    }

    @Override
    public List<FieldOption> listFieldOptionByFieldIdAndFormId(Long fieldId, Long formId, SimpleEmployee employee) {
        return listFieldOptionByFieldIdAndFormId(fieldId, formId, 0, employee);
    }
}

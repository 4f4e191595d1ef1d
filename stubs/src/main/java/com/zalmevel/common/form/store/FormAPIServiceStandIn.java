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
        FormData source = copyDto.getSourceDataId() == null ? null : store.formData.get(copyDto.getSourceDataId());
        if (source == null) {
            return WeaResult.fail("form data not found: " + copyDto.getSourceDataId());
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
}

// Stand-in for the platform's FreeFormServiceImpl (com.zalmevel.common.form), the form engine's base FreeFormService
// that products extend; not this product's code. Unannotated: the program gets it as bean "freeFormService" from
// standin.formengine.FormEngineStandInConfiguration.
package com.zalmevel.common.form;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.log.FormDataRecordLog;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class FreeFormServiceImpl implements FreeFormService {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    protected FormEngineStore formEngineStore;

    /** The data's change records (newest first), only the changes of the given fields when some are given; 10 a page. */
    @Override
    public com.baomidou.mybatisplus.extension.plugins.pagination.Page<FormDataRecordLog> listFormDataRecordLogs(Long formDataId, List<Long> fieldIds, List<String> refIds, Integer pageNo, Map<String, Object> customParams, SimpleEmployee user) {
        List<FormDataRecordLog> all = new ArrayList<>();
        for (FormDataRecordLog record : formEngineStore.dataLogs.getOrDefault(formDataId, new ArrayList<>())) {
            if (fieldIds == null || fieldIds.isEmpty()) {
                all.add(record);
                continue;
            }
            FormDataRecordLog part = new FormDataRecordLog();
            part.setId(record.getId());
            part.setFormDataId(record.getFormDataId());
            part.setOperationType(record.getOperationType());
            part.setOperator(record.getOperator());
            part.setCreateTime(record.getCreateTime());
            part.setFormDataLogs(record.getFormDataLogs() == null ? new ArrayList<>() : record.getFormDataLogs().stream()
                    .filter(l -> l.getFormField() != null && fieldIds.contains(l.getFormField().getId())).collect(Collectors.toList()));
            if (!part.getFormDataLogs().isEmpty()) {
                all.add(part);
            }
        }
        all.sort((a, b) -> Long.compare(b.getId(), a.getId()));
        int page = pageNo == null || pageNo < 1 ? 1 : pageNo;
        int size = 10;
        com.baomidou.mybatisplus.extension.plugins.pagination.Page<FormDataRecordLog> result = new com.baomidou.mybatisplus.extension.plugins.pagination.Page<>(page, size);
        int from = Math.min(all.size(), (page - 1) * size);
        result.setRecords(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        result.setTotal(all.size());
        return result;
    }

    /** Of the permission's fields, those that belong to the data's form and are not deleted. */
    @Override
    public List<Long> listFormFieldByPermissionOfRead(Long formDataId, ModuleSource module, List<Long> permissionFieldIds, SimpleEmployee user) {
        FormData data = getFullFormData(formDataId, user);
        if (data == null || permissionFieldIds == null) {
            return new ArrayList<>();
        }
        return permissionFieldIds.stream().filter(id -> {
            FormField field = formEngineStore.fields.get(id);
            return field != null && !field.isDelete() && Objects.equals(field.getFormId(), data.getFormId());
        }).collect(Collectors.toList());
    }

    /** The form's fields, sub-form fields included, matching the search entity's field ids, component keys and deletion. */
    @Override
    public List<FormField> queryFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity searchEntity, String tenantKey) {
        return formEngineStore.fieldsOf(formId).stream().filter(f -> searchEntity == null || (
                (searchEntity.getFieldIdList() == null || searchEntity.getFieldIdList().isEmpty() || searchEntity.getFieldIdList().contains(f.getId()))
                        && (searchEntity.getComponentKeyList() == null || searchEntity.getComponentKeyList().isEmpty() || searchEntity.getComponentKeyList().contains(f.getComponentKey()))
                        && (searchEntity.getSubFormId() == null || Objects.equals(searchEntity.getSubFormId(), f.getSubForm() != null ? f.getSubForm().getId() : f.getSFormId()))
                        && (searchEntity.getIsDelete() == null || searchEntity.getIsDelete() == (f.isDelete() ? 1 : 0))))
                .collect(Collectors.toList());
    }

    @Override
    public FormData getFullFormData(Long dataId, SimpleEmployee user) {
        return dataId == null ? null : formEngineStore.formData.get(dataId);
    }

    /** The form's fields that are not deleted. */
    @Override
    public List<FormField> selectFormField(Long formId, Long layoutId, SimpleEmployee user) {
        return formEngineStore.fieldsOf(formId).stream().filter(f -> !f.isDelete()).collect(Collectors.toList());
    }

    /** A form of the new engine: it exists and has no layout version of the old kind. */
    @Override
    public boolean checkNewForm(FormParam params, SimpleEmployee user) {
        Long formId = params == null ? null : params.getFormId();
        return formId != null && formEngineStore.forms.containsKey(formId) && !formEngineStore.layoutVersions.containsKey(formId);
    }

    @Override
    public FormField getFormFieldById(Long fieldId, SimpleEmployee user) {
        return fieldId == null ? null : formEngineStore.fields.get(fieldId);
    }

    @Override
    public Form getFormById(Long id, String from) {
        return id == null ? null : formEngineStore.forms.get(id);
    }

    @Override
    public com.zalmevel.common.form.layout.FormLayoutVersion getFormLayoutByFormId(Long formId, SimpleEmployee employee) {
        return formId == null ? null : formEngineStore.layoutVersions.get(formId);
    }

    /** A stored copy of the layout with the condition's name, description and fields when set. */
    @Override
    public com.zalmevel.common.form.layout.FormLayoutMultiple copyFormLayoutMultipleById(Long layoutId, com.zalmevel.common.form.layout.FormLayoutMultiple condition, Map<String, Object> customParam, SimpleEmployee employee) {
        com.zalmevel.common.form.layout.FormLayoutMultiple source = layoutId == null ? null : formEngineStore.layouts.get(layoutId);
        if (source == null) {
            return null;
        }
        com.zalmevel.common.form.layout.FormLayoutMultiple copy = new com.zalmevel.common.form.layout.FormLayoutMultiple();
        copy.setId(formEngineStore.nextId());
        copy.setName(condition != null && condition.getName() != null ? condition.getName() : source.getName());
        copy.setDescribe(condition != null && condition.getDescribe() != null ? condition.getDescribe() : source.getDescribe());
        copy.setFieldIds(condition != null && condition.getFieldIds() != null ? condition.getFieldIds() : source.getFieldIds());
        copy.setTerminalType(source.getTerminalType());
        copy.setLayoutType(source.getLayoutType());
        copy.setFormId(source.getFormId());
        copy.setRefId(source.getRefId());
        copy.setCreateTime(new java.util.Date());
        copy.setUpdateTime(copy.getCreateTime());
        formEngineStore.layouts.put(copy.getId(), copy);
        return copy;
    }
}

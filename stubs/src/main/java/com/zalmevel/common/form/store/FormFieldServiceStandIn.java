// Stand-in for the form engine's FormFieldService; not this product's code.
package com.zalmevel.common.form.store;

import java.util.Collections;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class FormFieldServiceStandIn implements FormFieldService {
    private final FormEngineStore store;

    public FormFieldServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** The form's fields that are not deleted, only those of the sub-form when one is given. */
    @Override
    public List<FormField> selectFormFieldContainsLayoutDetail(Long formId, Long subFormId, SimpleEmployee employee) {
        return store.fieldsOf(formId).stream().filter(f -> !f.isDelete())
                .filter(f -> subFormId == null || Objects.equals(subFormId, f.getSubForm() != null ? f.getSubForm().getId() : f.getSFormId()))
                .collect(Collectors.toList());
    }

    /** The fields with the given ids, and the fields of the complex fields with those ids. */
    @Override
    public List<FormField> listFieldByIdsAndComplexIds(FormFieldSearchEntity se, SimpleEmployee employee) {
        List<Long> ids = se.getFieldIdList();
        return store.fields.values().stream()
                .filter(f -> ids.contains(f.getId()) || (f.getComplexField() != null && ids.contains(f.getComplexField().getId())))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }

    @Override
    public List<FormField> getFieldPageByFormId(Long formId, Boolean removeInValid, SimpleEmployee employee) {
        return store.fieldsOf(formId).stream().filter(f -> !Boolean.TRUE.equals(removeInValid) || !f.isDelete()).collect(Collectors.toList());
    }
    /** status: 0 fields not deleted, 1 deleted ones; null or empty: all. */
    @Override
    public List<FormField> queryFormFieldByFormIdNoFilter(Long formId, List<Integer> status, SimpleEmployee employee) {
        return store.fieldsOf(formId).stream().filter(f -> status == null || status.isEmpty() || status.contains(f.isDelete() ? 1 : 0)).collect(Collectors.toList());
    }
    @Override
    public List<FormField> findFieldByFormId(Long formId, SimpleEmployee employee) {
        return store.fieldsOf(formId).stream().filter(f -> !f.isDelete()).collect(Collectors.toList());
    }
    @Override
    public List<FormField> getFieldByStatus(Long formId, Integer status, SimpleEmployee employee) {
        return queryFormFieldByFormIdNoFilter(formId, status == null ? null : Collections.singletonList(status), employee);
    }
    @Override
    public FormField getById(Long fieldId) {
        return fieldId == null ? null : store.fields.get(fieldId);
    }
    /** Marks the given fields of the form as deleted. */
    @Override
    public void batchUpdateIsDelete(Long formId, List<Long> fieldIds) {
        if (fieldIds != null) {
            fieldIds.stream().map(store.fields::get).filter(f -> f != null && Objects.equals(f.getFormId(), formId)).forEach(f -> f.setDelete(true));
        }
    }

    @Override
    public List<FormField> selectRuleField(Long formId, Long subFormId, SimpleEmployee employee) {
        return store.fieldsOf(formId).stream().filter(f -> !f.isDelete()).filter(f -> {
            Long sub = f.getSubForm() != null ? f.getSubForm().getId() : f.getSFormId();
            return sub == null || sub <= 0 || (subFormId != null && subFormId.equals(sub));
        }).collect(java.util.stream.Collectors.toList());
    }

    @Override
    public List<FormField> getByForm(Long formId, SimpleEmployee employee) {
        return store.fieldsOf(formId).stream().filter(f -> !f.isDelete()).collect(java.util.stream.Collectors.toList());
    }

    @Override
    public List<FormField> getByFormAll(Long formId, SimpleEmployee employee) {
        return store.fieldsOf(formId);
    }

    @Override
    public List<FormField> getFieldByIds(List<Long> ids, Integer delType, SimpleEmployee employee) {
        return listFieldAllTypeByIds(ids, employee).stream().filter(f -> delType == null || delType == (f.isDelete() ? 1 : 0))
                .collect(java.util.stream.Collectors.toList());
    }

    @Override
    public String getFieldLayoutDetail(Long fieldId) {
        FormField field = fieldId == null ? null : store.fields.get(fieldId);
        return field == null ? null : field.getLayoutDetail();
    }

    @Override
    public List<FormField> listFieldAllTypeByIds(List<Long> ids, SimpleEmployee employee) {
        List<FormField> result = new java.util.ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                FormField field = id == null ? null : store.fields.get(id);
                if (field != null) {
                    result.add(field);
                }
            }
        }
        return result;
    }
}

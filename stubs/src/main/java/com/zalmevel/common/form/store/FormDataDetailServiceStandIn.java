// Stand-in for the form engine's FormDataDetailService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class FormDataDetailServiceStandIn implements FormDataDetailService {
    private final FormEngineStore store;

    public FormDataDetailServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Puts the stored field (with its component key, sub-form ...) on each detail that only names the field id. */
    @Override
    public List<FormDataDetail> resetFormDataDetails(List<FormDataDetail> details, SimpleEmployee employee) {
        if (details == null) {
            return new ArrayList<>();
        }
        for (FormDataDetail detail : details) {
            FormField field = detail.getFormField();
            FormField stored = field == null || field.getId() == null ? null : store.fields.get(field.getId());
            if (stored != null) {
                detail.setFormField(stored);
                if (detail.getSubForm() == null) {
                    detail.setSubForm(stored.getSubForm());
                }
            }
        }
        return details;
    }

    /** The stored data's details whose field has that component key. */
    @Override
    public List<FormDataDetail> getByFormDataAndKey(Long formDataId, String componentKey, SimpleEmployee employee) {
        FormData data = formDataId == null ? null : store.formData.get(formDataId);
        if (data == null || data.getDataDetails() == null) {
            return new ArrayList<>();
        }
        return data.getDataDetails().stream().filter(d -> {
            FormField field = d.getFormField();
            if (field == null) {
                return false;
            }
            String key = field.getComponentKey();
            if (key == null && field.getId() != null && store.fields.containsKey(field.getId())) {
                key = store.fields.get(field.getId()).getComponentKey();
            }
            return Objects.equals(key, componentKey);
        }).collect(Collectors.toList());
    }

    @Override
    public List<FormDataDetail> getByFormDataIdsAndField(java.util.Set<Long> formDataIds, java.util.Set<Long> fieldIds, SimpleEmployee employee) {
        List<FormDataDetail> res = new java.util.ArrayList<>();
        if (formDataIds == null) {
            return res;
        }
        for (Long dataId : formDataIds) {
            com.zalmevel.common.form.data.FormData data = dataId == null ? null : store.formData.get(dataId);
            if (data == null) {
                continue;
            }
            for (FormDataDetail d : data.getDataDetails()) {
                if (fieldIds == null || fieldIds.isEmpty() || (d.getFormField() != null && fieldIds.contains(d.getFormField().getId()))) {
                    FormDataDetail copy = new FormDataDetail();
                    org.springframework.beans.BeanUtils.copyProperties(d, copy);
                    copy.setFormData(data);
                    res.add(copy);
                }
            }
        }
        return res;
    }

    @Override
    public List<FormDataDetail> queryFieldValueAndDeleteTypes(Long formDataId, List<Long> fieldIds, List<Integer> deleteTypes, SimpleEmployee employee) {
        com.zalmevel.common.form.data.FormData data = formDataId == null ? null : store.formData.get(formDataId);
        if (data == null || data.getDataDetails() == null) {
            return new java.util.ArrayList<>();
        }
        return data.getDataDetails().stream()
                .filter(d -> fieldIds == null || fieldIds.isEmpty() || (d.getFormField() != null && fieldIds.contains(d.getFormField().getId())))
                .collect(java.util.stream.Collectors.toList());
    }
}

// Stand-in for the platform's form open API (reads the stored form data); not this product's code.
package com.zalmevel.common.form.openapi.service;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.openapi.bean.OpenDataDetail;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class OpenFormDataServiceStandIn implements OpenFormDataService {

    private final FormEngineStore store;

    public OpenFormDataServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    private static String key(FormField field) {
        return field.getDataKey() != null ? field.getDataKey() : String.valueOf(field.getId());
    }

    @Override
    public Map<String, Object> queryFormDataById(long formDataId, ModuleSource module, SimpleEmployee employee, Boolean containsDelete) {
        Map<String, Object> values = new LinkedHashMap<>();
        FormData data = store.formData.get(formDataId);
        if (data == null || data.getDataDetails() == null) {
            return values;
        }
        for (FormDataDetail detail : data.getDataDetails()) {
            FormField field = detail.getFormField();
            if (field != null && (!field.isDelete() || Boolean.TRUE.equals(containsDelete))) {
                values.put(key(field), detail.getContent());
            }
        }
        return values;
    }

    @Override
    public List<OpenDataDetail> queryNewFormDataById(long formDataId, ModuleSource module, SimpleEmployee employee, Map<Long, Boolean> fieldReads) {
        List<OpenDataDetail> details = new ArrayList<>();
        FormData data = store.formData.get(formDataId);
        if (data == null || data.getDataDetails() == null) {
            return details;
        }
        for (FormDataDetail detail : data.getDataDetails()) {
            FormField field = detail.getFormField();
            if (field == null || field.isDelete() || (fieldReads != null && !fieldReads.isEmpty() && !Boolean.TRUE.equals(fieldReads.get(field.getId())))) {
                continue;
            }
            OpenDataDetail openDetail = new OpenDataDetail();
            openDetail.setFieldId(field.getId());
            openDetail.setFieldName(field.getTitle());
            openDetail.setDataKey(key(field));
            openDetail.setContent(detail.getContent());
            openDetail.setRowId(detail.getRowId());
            details.add(openDetail);
        }
        return details;
    }
}

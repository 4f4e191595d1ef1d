// Stand-in for the form engine's FormDataService; not this product's code.
package com.zalmevel.common.form.store;

import java.util.stream.Collectors;
import java.util.ArrayList;
import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import java.util.List;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Component;

@Component
public class FormDataServiceStandIn implements FormDataService {
    private final FormEngineStore store;

    public FormDataServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public FormData createFormData(FormLayoutVersion layout, SimpleEmployee employee, boolean initDefaultValue) {
        if (layout == null) {
            throw new IllegalArgumentException("no layout for the form");
        }
        FormData data = new FormData();
        data.setFormId(layout.getFormId());
        return data;
    }

    /** Stores the data, giving it an id when it has none. */
    @Override
    public FormData saveFormData(FormData formData, boolean isNew, SimpleEmployee employee) {
        if (formData.getId() == null) {
            formData.setId(store.nextId());
        }
        store.formData.put(formData.getId(), formData);
        return formData;
    }

    /** All stored data whose delete type is one of the entity's (all when none is given). */
    @Override
    public List<FormData> listBySearchEntity(FormDataSearchEntity se, SimpleEmployee employee) {
        return store.formData.values().stream()
                .filter(d -> se.getDeleteTypes() == null || se.getDeleteTypes().isEmpty() || se.getDeleteTypes().contains(d.getDeleteType() == null ? 0 : d.getDeleteType()))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }
    /** A copy of the source data under a new id. */
    @Override
    public WeaResult<FormData> copyFormDataByFormDataCopySetting(FormDataCopyDto copyDto, SimpleEmployee employee) {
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
    public FormData getFullFormData(Long formDataId, SimpleEmployee employee) {
        return formDataId == null ? null : store.formData.get(formDataId);
    }
    /** The data with the ids, each keeping only the details of the given fields (all when none). */
    @Override
    public List<FormData> getFullFormDatasByIds(List<Long> formDataIds, List<Long> fieldIds, SimpleEmployee employee) {
        List<FormData> result = new ArrayList<>();
        if (formDataIds == null) {
            return result;
        }
        for (Long id : formDataIds) {
            FormData data = getFullFormData(id, employee);
            if (data == null) {
                continue;
            }
            if (fieldIds == null || fieldIds.isEmpty()) {
                result.add(data);
                continue;
            }
            FormData part = new FormData();
            part.setId(data.getId());
            part.setFormId(data.getFormId());
            part.setModule(data.getModule());
            part.setDataDetails(data.getDataDetails().stream().filter(d -> d.getFormField() != null && fieldIds.contains(d.getFormField().getId())).collect(Collectors.toList()));
            result.add(part);
        }
        return result;
    }

    /** One row per value: its data id, field id, the field's component key as type, and the content. */
    @Override
    public java.util.Map<Long, List<com.zalmevel.common.form.dto.data.RowDataDto>> listFormDataByDataIds(FormDataSearchEntity se, SimpleEmployee employee) {
        java.util.Map<Long, List<com.zalmevel.common.form.dto.data.RowDataDto>> res = new java.util.LinkedHashMap<>();
        if (se == null || se.getDataIds() == null) {
            return res;
        }
        for (Long dataId : se.getDataIds()) {
            FormData data = dataId == null ? null : store.formData.get(dataId);
            if (data == null || (se.getFormId() != null && !se.getFormId().equals(data.getFormId()))) {
                continue;
            }
            List<com.zalmevel.common.form.dto.data.RowDataDto> rows = new java.util.ArrayList<>();
            for (com.zalmevel.common.form.data.detail.FormDataDetail d : data.getDataDetails()) {
                String type = d.getFormField() == null ? null : d.getFormField().getComponentKey();
                if (se.getFieldTypes() != null && !se.getFieldTypes().isEmpty() && !se.getFieldTypes().contains(type)) {
                    continue;
                }
                com.zalmevel.common.form.dto.data.RowDataDto row = new com.zalmevel.common.form.dto.data.RowDataDto();
                row.setDataId(dataId);
                row.setFieldId(d.getFormField() == null ? null : d.getFormField().getId());
                row.setFieldType(type);
                row.setValue(d.getContent());
                rows.add(row);
            }
            res.put(dataId, rows);
        }
        return res;
    }
}

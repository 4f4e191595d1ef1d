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

    @Override
    public FormData getById(long formDataId, SimpleEmployee employee) {
        return store.formData.get(formDataId);
    }

    @Override
    public void initListFormDataDetail(FormData formData, List<com.zalmevel.common.form.dto.data.InitialDataDto> initialDatas, SimpleEmployee employee) {
        if (formData == null || initialDatas == null) {
            return;
        }
        List<com.zalmevel.common.form.data.detail.FormDataDetail> details = formData.getDataDetails() == null ? new ArrayList<>() : new ArrayList<>(formData.getDataDetails());
        for (com.zalmevel.common.form.dto.data.InitialDataDto initialData : initialDatas) {
            if (initialData == null || initialData.getFieldId() == null) {
                continue;
            }
            details.removeIf(d -> d.getFormField() != null && initialData.getFieldId().equals(d.getFormField().getId()));
            com.zalmevel.common.form.data.detail.FormDataDetail detail = new com.zalmevel.common.form.data.detail.FormDataDetail();
            com.zalmevel.common.form.metadata.field.FormField field = store.fields.get(initialData.getFieldId());
            if (field == null) {
                field = new com.zalmevel.common.form.metadata.field.FormField();
                field.setId(initialData.getFieldId());
            }
            detail.setFormField(field);
            detail.setContent(initialData.getContent());
            details.add(detail);
        }
        formData.setDataDetails(details);
    }

    @Override
    public FormData bulidFormData(Long formId, Long fieldId, Long targetId, com.zalmevel.common.form.metadata.ModuleSource module, SimpleEmployee employee) {
        FormData data = new FormData();
        data.setId(store.nextId());
        data.setFormId(formId);
        data.setModule(module);
        data.setTargetId(targetId == null ? 0 : targetId);
        data.setCreator(employee == null ? null : employee.getId());
        List<com.zalmevel.common.form.data.detail.FormDataDetail> details = new ArrayList<>();
        if (fieldId != null && targetId != null) {
            com.zalmevel.common.form.data.detail.FormDataDetail detail = new com.zalmevel.common.form.data.detail.FormDataDetail();
            com.zalmevel.common.form.metadata.field.FormField field = store.fields.get(fieldId);
            if (field == null) {
                field = new com.zalmevel.common.form.metadata.field.FormField();
                field.setId(fieldId);
            }
            detail.setFormField(field);
            detail.setContent(String.valueOf(targetId));
            details.add(detail);
        }
        data.setDataDetails(details);
        store.formData.put(data.getId(), data);
        return data;
    }

    @Override
    public Long copyFormData(Long formDataId, String ip, SimpleEmployee employee) {
        FormData source = formDataId == null ? null : store.formData.get(formDataId);
        if (source == null) {
            return null;
        }
        FormData copy = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(source), FormData.class);
        copy.setId(store.nextId());
        copy.setCreator(employee == null ? source.getCreator() : employee.getId());
        store.formData.put(copy.getId(), copy);
        return copy.getId();
    }

    @Override
    public List<FormData> getFullFormDatasByIds(List<Long> formDataIds, Long formId, SimpleEmployee employee) {
        List<FormData> result = new ArrayList<>();
        if (formDataIds != null) {
            for (Long id : formDataIds) {
                FormData data = getFullFormData(id, employee);
                if (data != null && (formId == null || java.util.Objects.equals(formId, data.getFormId()))) {
                    result.add(data);
                }
            }
        }
        return result;
    }

    @Override
    public FormData saveFieldData(FormData formData, SimpleEmployee employee) {
        FormData stored = formData.getId() == null ? null : store.formData.get(formData.getId());
        if (stored == null) {
            return saveFormData(formData, true, employee);
        }
        List<com.zalmevel.common.form.data.detail.FormDataDetail> details = new ArrayList<>(stored.getDataDetails() == null ? new ArrayList<>() : stored.getDataDetails());
        if (formData.getDataDetails() != null) {
            for (com.zalmevel.common.form.data.detail.FormDataDetail detail : formData.getDataDetails()) {
                Long fieldId = detail.getFormField() == null ? null : detail.getFormField().getId();
                details.removeIf(d -> d.getFormField() != null && java.util.Objects.equals(fieldId, d.getFormField().getId())
                        && java.util.Objects.equals(detail.getRowId(), d.getRowId()));
                details.add(detail);
            }
        }
        stored.setDataDetails(details);
        return stored;
    }

    @Override
    public FormData findAllFormDataFields(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        List<FormData> found = getFullFormDatasByIds(formDataId == null ? null : java.util.Collections.singletonList(formDataId), fieldIds, employee);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String content(FormData data, Long fieldId) {
        if (fieldId == null || data.getDataDetails() == null) {
            return null;
        }
        return data.getDataDetails().stream().filter(d -> d.getFormField() != null && fieldId.equals(d.getFormField().getId()))
                .map(com.zalmevel.common.form.data.detail.FormDataDetail::getContent).filter(java.util.Objects::nonNull).findFirst().orElse(null);
    }

    /** Whether the data's [start, end] (date texts, compared as yyyy-MM-dd...) meets [startDate, endDate]. */
    private static boolean inRange(FormData data, Long startFieldId, Long endFieldId, String startDate, String endDate) {
        String start = content(data, startFieldId);
        String end = content(data, endFieldId);
        if (start == null && end == null) {
            return false;
        }
        String from = start == null ? end : start;
        String to = end == null ? start : end;
        return (endDate == null || from.compareTo(endDate) <= 0) && (startDate == null || to.compareTo(startDate) >= 0);
    }

    @Override
    public List<FormData> queryAllSubmitorDatasNew(Long formId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate, String endDate, SimpleEmployee employee) {
        return store.formData.values().stream()
                .filter(d -> java.util.Objects.equals(formId, d.getFormId()))
                .filter(d -> userIds == null || userIds.isEmpty() || userIds.contains(d.getCreator()))
                .filter(d -> inRange(d, startFieldId, endFieldId, startDate, endDate))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }

    @Override
    public List<FormData> queryEmployeeComponentDatasNew(Long formId, Long employeeFieldId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate, String endDate, SimpleEmployee employee) {
        return store.formData.values().stream()
                .filter(d -> java.util.Objects.equals(formId, d.getFormId()))
                .filter(d -> {
                    String employees = content(d, employeeFieldId);
                    return employees != null && userIds != null && java.util.Arrays.stream(employees.split(","))
                            .map(String::trim).anyMatch(id -> userIds.stream().anyMatch(u -> String.valueOf(u).equals(id)));
                })
                .filter(d -> inRange(d, startFieldId, endFieldId, startDate, endDate))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }
}

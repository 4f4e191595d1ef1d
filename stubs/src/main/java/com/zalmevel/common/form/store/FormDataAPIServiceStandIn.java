// Stand-in for the form engine's FormDataAPIService; not this product's code.
package com.zalmevel.common.form.store;

import java.util.stream.Collectors;
import java.util.ArrayList;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.data.FormDataSearchDto;
import com.zalmevel.common.form.dto.data.FormDataSearchDtoParam;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import java.util.List;
import java.util.Set;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Objects;

import org.springframework.stereotype.Component;

/** Writes field values into the stored form data: main-table values by field, detail rows by rowId. */
@Component
public class FormDataAPIServiceStandIn implements FormDataAPIService {
    private final FormEngineStore store;

    public FormDataAPIServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public void saveFieldDataHasNoCoverMap(FormDataDto formData, SimpleEmployee employee) {
        FormData data = data(formData);
        for (FormDataDetailDto dto : formData.getDataDetails()) {
            write(data, dto, null);
        }
    }

    @Override
    public void saveFormDataByRowIds(FormDataDto formData, SimpleEmployee employee) {
        FormData data = data(formData);
        for (FormDataDetailDto dto : formData.getDataDetails()) {
            write(data, dto, dto.getRowId());
        }
    }

    private FormData data(FormDataDto dto) {
        FormData data = dto.getDataId() == null ? null : store.formData.get(dto.getDataId());
        if (data == null) {
            throw new IllegalArgumentException("form data not found: " + dto.getDataId());
        }
        return data;
    }

    private void write(FormData data, FormDataDetailDto dto, Long rowId) {
        for (FormDataDetail detail : data.getDataDetails()) {
            if (detail.getFormField() != null && Objects.equals(detail.getFormField().getId(), dto.getFieldId())
                    && Objects.equals(detail.getRowId(), rowId)) {
                detail.setContent(dto.getContent());
                return;
            }
        }
        FormDataDetail detail = new FormDataDetail();
        FormField field = dto.getFieldId() == null ? null : store.fields.get(dto.getFieldId());
        if (field == null) {
            field = new FormField();
            field.setId(dto.getFieldId());
        }
        detail.setFormField(field);
        detail.setSubForm(field.getSubForm());
        detail.setRowId(rowId);
        detail.setDataIndex(dto.getDataIndex() == null ? null : dto.getDataIndex().intValue());
        detail.setContent(dto.getContent());
        data.getDataDetails().add(detail);
    }

    /** Writes the details into the stored data and hands the DTO back. */
    @Override
    public FormDataDto saveFieldData(FormDataDto formDataDto, SimpleEmployee employee) {
        saveFieldDataHasNoCoverMap(formDataDto, employee);
        return formDataDto;
    }
    /** The ids of the documents (Document component values) of the data, of one sub form when given. */
    @Override
    public Set<Long> listDocByDataId(Long formDataId, Long subFormId, SimpleEmployee employee) {
        return idsOfComponent(formDataId, subFormId, "Document");
    }
    @Override
    public Set<Long> listFileByDataId(Long formDataId, Long subFormId, SimpleEmployee employee) {
        return idsOfComponent(formDataId, subFormId, "FileComponent");
    }
    private Set<Long> idsOfComponent(Long formDataId, Long subFormId, String componentKey) {
        Set<Long> ids = new java.util.LinkedHashSet<>();
        FormData data = formDataId == null ? null : store.formData.get(formDataId);
        if (data == null) {
            return ids;
        }
        for (FormDataDetail d : data.getDataDetails()) {
            if (d.getFormField() == null || !componentKey.equalsIgnoreCase(d.getFormField().getComponentKey())) {
                continue;
            }
            if (subFormId != null && (d.getSubForm() == null || !subFormId.equals(d.getSubForm().getId()))) {
                continue;
            }
            if (d.getContent() != null) {
                for (String s : d.getContent().split(",")) {
                    if (s.trim().matches("\\d+")) {
                        ids.add(Long.parseLong(s.trim()));
                    }
                }
            }
        }
        return ids;
    }
    /** The ids of the form's data whose field holds the value. */
    @Override
    public FormDataSearchDto listFormDataIdsByFieldIdAndFieldValue(FormDataSearchDtoParam param, SimpleEmployee employee) {
        FormDataSearchDto dto = new FormDataSearchDto();
        dto.setDataIds(store.formData.values().stream()
                .filter(d -> param.getFormId() == null || Objects.equals(param.getFormId(), d.getFormId()))
                .filter(d -> d.getDataDetails().stream().anyMatch(x -> x.getFormField() != null && Objects.equals(x.getFormField().getId(), param.getFieldId())
                        && Objects.equals(x.getContent(), param.getFieldValue())))
                .map(FormData::getId).sorted().collect(Collectors.toList()));
        return dto;
    }
    /** New form data with the DTO's details; the DTO gets the new data id. */
    @Override
    public FormDataDto createFormData(FormDataDto formDataDto, SimpleEmployee employee) {
        FormData data = new FormData();
        data.setId(store.nextId());
        data.setFormId(formDataDto.getFormId());
        data.setType(formDataDto.getType());
        data.setRefId(formDataDto.getRefId());
        data.setClient(formDataDto.getClient());
        store.formData.put(data.getId(), data);
        formDataDto.setDataId(data.getId());
        if (formDataDto.getDataDetails() != null) {
            saveFieldDataHasNoCoverMap(formDataDto, employee);
        }
        return formDataDto;
    }
    /** The details of the data on the rows (all rows when none given). */
    @Override
    public List<FormDataDetail> listFormDataDetailsByRowIdsAndDeleteTypes(FormDataSearchEntity entity, SimpleEmployee employee) {
        FormData data = entity.getDataId() == null ? null : store.formData.get(entity.getDataId());
        if (data == null) {
            return new ArrayList<>();
        }
        return data.getDataDetails().stream()
                .filter(d -> entity.getRowIds() == null || entity.getRowIds().isEmpty() || entity.getRowIds().contains(d.getRowId()))
                .collect(Collectors.toList());
    }
    /** Creates or updates each data of the parameter. */
    @Override
    public List<FormDataDto> saveFormDatasByCondition(FormDataDtoParam param, SimpleEmployee employee) {
        List<FormDataDto> result = new ArrayList<>();
        if (param.getFormDatas() != null) {
            for (FormDataDto dto : param.getFormDatas()) {
                result.add(dto.getDataId() == null || !store.formData.containsKey(dto.getDataId()) ? createFormData(dto, employee) : saveFieldData(dto, employee));
            }
        }
        return result;
    }

    /** Creates the data when it has no stored id yet, else saves its values. */
    @Override
    public FormDataDto saveFormData(FormDataDto formDataDto, SimpleEmployee employee) {
        return formDataDto.getDataId() == null || !store.formData.containsKey(formDataDto.getDataId())
                ? createFormData(formDataDto, employee) : saveFieldData(formDataDto, employee);
    }

    /** Keeps the manager in the data's custom data under "managerId". */
    @Override
    public void updateManagerData(long formId, java.util.Set<Long> dataIds, SimpleEmployee employee) {
        if (dataIds == null || employee == null) {
            return;
        }
        for (Long dataId : dataIds) {
            FormData data = dataId == null ? null : store.formData.get(dataId);
            if (data == null || (data.getFormId() != null && data.getFormId() != formId)) {
                continue;
            }
            if (data.getCustomDatas() == null) {
                data.setCustomDatas(new java.util.HashMap<>());
            }
            data.getCustomDatas().put("managerId", employee.getId());
        }
    }

    @Override
    public com.zalmevel.common.form.data.FormData convertFormDataDto(FormDataDto formDataDto, SimpleEmployee employee) {
        FormData stored = formDataDto.getDataId() == null ? null : store.formData.get(formDataDto.getDataId());
        FormData data = new FormData();
        data.setId(formDataDto.getDataId());
        data.setFormId(formDataDto.getFormId() != null ? formDataDto.getFormId() : stored == null ? null : stored.getFormId());
        data.setRefId(formDataDto.getRefId());
        data.setType(formDataDto.getType());
        List<FormDataDetail> details = stored == null || stored.getDataDetails() == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(stored.getDataDetails());
        if (formDataDto.getDataDetails() != null) {
            for (com.zalmevel.common.form.dto.data.FormDataDetailDto dto : formDataDto.getDataDetails()) {
                details.removeIf(d -> d.getFormField() != null && java.util.Objects.equals(dto.getFieldId(), d.getFormField().getId())
                        && java.util.Objects.equals(dto.getRowId(), d.getRowId()));
                FormDataDetail detail = new FormDataDetail();
                com.zalmevel.common.form.metadata.field.FormField field = dto.getFieldId() == null ? null : store.fields.get(dto.getFieldId());
                if (field == null) {
                    field = new com.zalmevel.common.form.metadata.field.FormField();
                    field.setId(dto.getFieldId());
                }
                detail.setFormField(field);
                detail.setRowId(dto.getRowId());
                detail.setContent(dto.getContent());
                details.add(detail);
            }
        }
        data.setDataDetails(details);
        return data;
    }

    private List<String> fieldValues(List<Long> dataIds, Long fieldId) {
        List<String> values = new java.util.ArrayList<>();
        if (dataIds == null) {
            return values;
        }
        for (Long dataId : dataIds) {
            FormData data = dataId == null ? null : store.formData.get(dataId);
            if (data == null || data.getDataDetails() == null) {
                continue;
            }
            for (FormDataDetail d : data.getDataDetails()) {
                if (d.getFormField() != null && java.util.Objects.equals(fieldId, d.getFormField().getId()) && d.getContent() != null) {
                    values.add(d.getContent());
                }
            }
        }
        return values;
    }

    @Override
    public Long getFieldValueUsedTimes(List<Long> dataIds, Long formId, Long fieldId, List<String> fieldValues, SimpleEmployee employee) {
        return fieldValues(dataIds, fieldId).stream().filter(v -> fieldValues != null && fieldValues.contains(v)).count();
    }

    @Override
    public double getFieldValuesFun(List<Long> dataIds, Long formId, Long fieldId, String fun, SimpleEmployee employee) {
        java.util.DoubleSummaryStatistics stats = fieldValues(dataIds, fieldId).stream()
                .filter(v -> v.trim().matches("-?\\d+(\\.\\d+)?")).mapToDouble(v -> Double.parseDouble(v.trim())).summaryStatistics();
        if (stats.getCount() == 0) {
            return 0;
        }
        switch (fun == null ? "sum" : fun.toLowerCase()) {
            case "avg":
                return stats.getAverage();
            case "max":
                return stats.getMax();
            case "min":
                return stats.getMin();
            case "count":
                return stats.getCount();
            default:
                return stats.getSum();
        }
    }

    @Override
    public List<FormDataDto> saveFieldDatas(FormDataDtoParam param, SimpleEmployee employee) {
        List<FormDataDto> saved = new java.util.ArrayList<>();
        List<FormDataDto> formDatas = param == null ? null : (param.getFormDatas() != null ? param.getFormDatas() : param.getFormDataDtos());
        if (formDatas != null) {
            formDatas.forEach(d -> saved.add(saveFieldData(d, employee)));
        }
        return saved;
    }
}

// Stand-in for the form engine's FormFieldAPIService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormFieldAPIServiceStandIn implements FormFieldAPIService {
    private final FormEngineStore store;

    public FormFieldAPIServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Those of the fields that are single-line text fields. */
    @Override
    public List<FormFieldDto> listSingleLineField(List<Long> fieldIds, SimpleEmployee employee) {
        List<FormFieldDto> result = new ArrayList<>();
        if (fieldIds == null) {
            return result;
        }
        for (Long id : fieldIds) {
            FormField field = id == null ? null : store.fields.get(id);
            if (field != null && !field.isDelete() && ComponentType.Text.name().equals(field.getComponentKey())) {
                FormFieldDto dto = new FormFieldDto();
                dto.setId(field.getId());
                dto.setFormId(field.getFormId());
                dto.setTitle(field.getTitle());
                dto.setComponentKey(field.getComponentKey());
                result.add(dto);
            }
        }
        return result;
    }

    /** field id -> the field's configuration (its other properties) for the fields that exist. */
    @Override
    public Map<Long, String> listFieldConfigs(Long dataId, List<Long> fieldIds, SimpleEmployee employee) {
        Map<Long, String> result = new LinkedHashMap<>();
        if (fieldIds != null) {
            for (Long id : fieldIds) {
                FormField field = id == null ? null : store.fields.get(id);
                if (field != null) {
                    result.put(id, field.getOtherProperties());
                }
            }
        }
        return result;
    }

    /** The live fields of the form (by their form id), each as a data-source field: id, title, type from its component. */
    @Override
    public com.zalmevel.common.base.entity.result.WeaResult<List<com.zalmevel.ebuilder.datasource.api.entity.LogicField>> getDataSourceFields(String formId, SimpleEmployee employee) {
        List<com.zalmevel.ebuilder.datasource.api.entity.LogicField> result = new ArrayList<>();
        for (FormField field : store.fields.values()) {
            if (field.isDelete() || field.getFormId() == null || !String.valueOf(field.getFormId()).equals(formId)) {
                continue;
            }
            com.zalmevel.ebuilder.datasource.api.entity.LogicField lf = new com.zalmevel.ebuilder.datasource.api.entity.LogicField();
            lf.setId(String.valueOf(field.getId()));
            lf.setField(field.getDataKey());
            lf.setFieldText(field.getTitle());
            lf.setComponentKey(field.getComponentKey());
            lf.setFieldType(fieldType(field.getComponentKey()));
            lf.setMultiSelect(Boolean.FALSE);
            lf.setDeleteType(0);
            result.add(lf);
        }
        return com.zalmevel.common.base.entity.result.WeaResult.success(result);
    }

    private static com.zalmevel.ebuilder.datasource.api.enums.FieldType fieldType(String componentKey) {
        String k = componentKey == null ? "" : componentKey.toLowerCase();
        if (k.contains("date")) {
            return com.zalmevel.ebuilder.datasource.api.enums.FieldType.DATE;
        }
        if (k.contains("number") || k.contains("money")) {
            return com.zalmevel.ebuilder.datasource.api.enums.FieldType.NUMBER;
        }
        if (k.contains("select") || k.contains("radio") || k.contains("checkbox")) {
            return com.zalmevel.ebuilder.datasource.api.enums.FieldType.SELECT;
        }
        if (k.contains("employee")) {
            return com.zalmevel.ebuilder.datasource.api.enums.FieldType.EMPLOYEE;
        }
        if (k.contains("department")) {
            return com.zalmevel.ebuilder.datasource.api.enums.FieldType.DEPARTMENT;
        }
        if (k.contains("subcompany")) {
            return com.zalmevel.ebuilder.datasource.api.enums.FieldType.SUBCOMPANY;
        }
        if (k.contains("browser")) {
            return com.zalmevel.ebuilder.datasource.api.enums.FieldType.BROWSER;
        }
        return k.contains("textarea") ? com.zalmevel.ebuilder.datasource.api.enums.FieldType.TEXT
                : com.zalmevel.ebuilder.datasource.api.enums.FieldType.STRING;
    }

    @Override
    public Boolean isSingleLineField(Long fieldId, SimpleEmployee employee) {
        return !listSingleLineField(fieldId == null ? new ArrayList<>() : java.util.Collections.singletonList(fieldId), employee).isEmpty();
    }

    @Override
    public List<com.zalmevel.common.form.dto.field.option.FieldOptionDto> listFieldOptionDto(Long fieldId, SimpleEmployee employee) {
        List<com.zalmevel.common.form.dto.field.option.FieldOptionDto> result = new ArrayList<>();
        store.options.values().stream().filter(o -> java.util.Objects.equals(fieldId, o.getFieldId()) && !o.isDelete())
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).forEach(o -> {
                    com.zalmevel.common.form.dto.field.option.FieldOptionDto dto = new com.zalmevel.common.form.dto.field.option.FieldOptionDto();
                    dto.setSelectionId(o.getId());
                    dto.setName(o.getName());
                    dto.setValueKey(o.getValueKey());
                    dto.setCatalogueId(o.getCatalogueId());
                    result.add(dto);
                });
        return result;
    }

    @Override
    public List<FormFieldDto> listFieldsByFieldIds(long formId, List<Long> fieldIds, boolean containsDelete, SimpleEmployee employee) {
        List<FormFieldDto> result = new ArrayList<>();
        if (fieldIds == null) {
            return result;
        }
        for (Long id : fieldIds) {
            FormField field = id == null ? null : store.fields.get(id);
            if (field == null || !java.util.Objects.equals(formId, field.getFormId()) || (field.isDelete() && !containsDelete)) {
                continue;
            }
            FormFieldDto dto = new FormFieldDto();
            dto.setId(field.getId());
            dto.setFieldId(field.getId());
            dto.setFormId(field.getFormId());
            dto.setTitle(field.getTitle());
            dto.setComponentKey(field.getComponentKey());
            dto.setColumnName(field.getDataKey());
            result.add(dto);
        }
        return result;
    }
}

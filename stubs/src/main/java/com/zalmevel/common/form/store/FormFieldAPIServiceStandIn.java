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
}

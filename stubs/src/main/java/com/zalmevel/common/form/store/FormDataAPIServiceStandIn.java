// Stand-in for the form engine's FormDataAPIService; not this product's code.
package com.zalmevel.common.form.store;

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
}

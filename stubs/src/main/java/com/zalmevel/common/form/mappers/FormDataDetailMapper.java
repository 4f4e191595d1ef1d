// Stand-in for the platform form engine's data detail mapper; not this product's code.
package com.zalmevel.common.form.mappers;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;

import java.util.ArrayList;
import java.util.List;

/** Copies a form data detail into the DTO form used to save it. */
public class FormDataDetailMapper {

    public static final FormDataDetailMapper INSTANCE = new FormDataDetailMapper();

    public FormDataDetailDto detail2Dto(FormDataDetail detail) {
        if (detail == null) {
            return null;
        }
        FormDataDetailDto dto = new FormDataDetailDto();
        dto.setFieldId(detail.getFormField() == null ? null : detail.getFormField().getId());
        dto.setContent(detail.getContent());
        dto.setDataIndex(detail.getDataIndex() == null ? null : detail.getDataIndex().longValue());
        dto.setRowId(detail.getRowId());
        if (detail.getDataOptions() != null) {
            List<FormDataOptionDto> options = new ArrayList<>();
            for (FormDataOption option : detail.getDataOptions()) {
                FormDataOptionDto optionDto = new FormDataOptionDto();
                optionDto.setOptionId(option.getOptionId());
                optionDto.setContent(option.getContent());
                optionDto.setType(option.getType());
                options.add(optionDto);
            }
            dto.setDataOptions(options);
        }
        return dto;
    }
}

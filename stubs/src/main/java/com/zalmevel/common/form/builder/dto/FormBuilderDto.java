// Stand-in for the platform's FormBuilderDto (com.zalmevel.common.form.builder.dto); not this product's code.
package com.zalmevel.common.form.builder.dto;

import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormBuilderDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private FormLayoutVersionDto formLayout;
    private FormLayoutMultipleDto formLayoutMultiple;
    private Long permissionId;

    private FormDto form;
    private com.zalmevel.common.form.dto.setting.FormBaseSettingDto formBaseSetting;
}

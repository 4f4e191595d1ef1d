// Stand-in for the platform's FormBaseSettingDto (com.zalmevel.common.form.dto.setting); not this product's code.
package com.zalmevel.common.form.dto.setting;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormBaseSettingDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private com.zalmevel.common.form.metadata.setting.FormBaseSetting formBaseSetting;

    public static FormBaseSettingDto convertToDtoBuilder(com.zalmevel.common.form.metadata.setting.FormBaseSetting setting) {
        FormBaseSettingDto dto = new FormBaseSettingDto();
        dto.setFormBaseSetting(setting);
        return dto;
    }
}

// Stand-in for the platform's FormDto (com.zalmevel.common.form.dto.form); not this product's code.
package com.zalmevel.common.form.dto.form;

import com.zalmevel.common.form.metadata.Form;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormDto implements Serializable {
    private static final long serialVersionUID = 1L;

    public static FormDto convertToDtoBuilder(Form form) {
        FormDto dto = new FormDto();
        if (form != null) {
            dto.setId(form.getId());
            dto.setName(form.getName());
        }
        return dto;
    }
    private Long id;
    private String name;
}

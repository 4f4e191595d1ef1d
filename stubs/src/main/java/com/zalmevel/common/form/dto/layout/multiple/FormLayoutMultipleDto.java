// Stand-in for the platform's FormLayoutMultipleDto (com.zalmevel.common.form.dto.layout.multiple); not this product's code.
package com.zalmevel.common.form.dto.layout.multiple;

import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormLayoutMultipleDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private TerminalType terminalType;

    private String name;
    private Long formId;
    private Long refId;
    public static FormLayoutMultipleDto convertToDtoBuilder(FormLayoutMultiple layout) {
        if (layout == null) {
            return null;
        }
        FormLayoutMultipleDto dto = new FormLayoutMultipleDto();
        dto.setId(layout.getId());
        dto.setName(layout.getName());
        dto.setFormId(layout.getFormId());
        dto.setRefId(layout.getRefId());
        dto.setTerminalType(layout.getTerminalType());
        return dto;
    }
}

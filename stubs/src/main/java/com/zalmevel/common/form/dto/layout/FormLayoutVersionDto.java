// Stand-in for the platform's FormLayoutVersionDto (com.zalmevel.common.form.dto.layout); not this product's code.
package com.zalmevel.common.form.dto.layout;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.signcenter.api.entity.contract.SignContractFlowPoint;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormLayoutVersionDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long formId;
    private String name;
    private String multipleLayoutId;
    private SignContractFlowPoint signContractFlowPoint;
    public static FormLayoutVersion convertToEntity(FormLayoutVersionDto dto) {
        if (dto == null) {
            return null;
        }
        FormLayoutVersion layout = new FormLayoutVersion();
        layout.setId(dto.getId());
        layout.setFormId(dto.getFormId());
        layout.setName(dto.getName());
        layout.setMultipleLayoutId(dto.getMultipleLayoutId());
        return layout;
    }
    public static FormLayoutVersionDto convertToDto(FormLayoutVersion layout) {
        if (layout == null) {
            return null;
        }
        FormLayoutVersionDto dto = new FormLayoutVersionDto();
        dto.setId(layout.getId());
        dto.setFormId(layout.getFormId());
        dto.setName(layout.getName());
        dto.setMultipleLayoutId(layout.getMultipleLayoutId());
        return dto;
    }
}

// Stand-in for the platform's FormDataSearchDtoParam (com.zalmevel.common.form.dto.data); not this product's code.
package com.zalmevel.common.form.dto.data;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormDataSearchDtoParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;
    private Long fieldId;
    private String fieldValue;
}

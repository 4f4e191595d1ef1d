// Stand-in for the platform's FormViewDto (com.zalmevel.common.form.core.dto); not this product's code.
package com.zalmevel.common.form.core.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormViewDto implements Serializable {
    private static final long serialVersionUID = 1L;
}

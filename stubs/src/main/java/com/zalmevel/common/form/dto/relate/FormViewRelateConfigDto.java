// Stand-in for the platform's FormViewRelateConfigDto (com.zalmevel.common.form.dto.relate); not this product's code.
package com.zalmevel.common.form.dto.relate;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormViewRelateConfigDto implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The field the view-relate setting belongs to. */
    private Long fieldId;
}

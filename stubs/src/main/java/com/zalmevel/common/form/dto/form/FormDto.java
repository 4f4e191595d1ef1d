// Stand-in for the platform's FormDto (com.zalmevel.common.form.dto.form); not this product's code.
package com.zalmevel.common.form.dto.form;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormDto implements Serializable {
    private static final long serialVersionUID = 1L;
}

// Stand-in for the platform's form engine field DTO; not this product's code.
package com.zalmevel.common.form.dto.field;

import java.io.Serializable;

public class FormFieldDto implements Serializable {
    private static final long serialVersionUID = 1L;
}

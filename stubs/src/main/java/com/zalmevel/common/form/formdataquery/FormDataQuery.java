// Stand-in for the form engine's data holder (FormDataQuery); not this product's code.
package com.zalmevel.common.form.formdataquery;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormDataQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private Long id;
    private Long formId;
}

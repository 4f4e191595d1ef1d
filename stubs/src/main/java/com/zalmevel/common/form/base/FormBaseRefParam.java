// Stand-in for the platform's FormBaseRefParam (com.zalmevel.common.form.base); not this product's code.
package com.zalmevel.common.form.base;

import java.io.Serializable;

import lombok.Data;

/** A form and the reference (e.g. a workflow id) whose settings of the form are meant. */
@Data
public class FormBaseRefParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;
    private String refId;
}

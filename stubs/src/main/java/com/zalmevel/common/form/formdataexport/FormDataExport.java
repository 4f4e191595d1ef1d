// Stand-in for the platform's FormDataExport (com.zalmevel.common.form.formdataexport); not this product's code.
package com.zalmevel.common.form.formdataexport;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormDataExport implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The record exported, its form and the plain HTML of its values. */
    private Long formDataId;
    private Long formId;
    private String html;
}

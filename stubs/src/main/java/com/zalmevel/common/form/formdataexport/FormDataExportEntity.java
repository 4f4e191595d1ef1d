// Stand-in for the platform's FormDataExportEntity (com.zalmevel.common.form.formdataexport); not this product's code.
package com.zalmevel.common.form.formdataexport;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormDataExportEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The record to export. */
    private Long formDataId;
}

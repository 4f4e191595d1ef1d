// Stand-in for the platform's FormDataExportFileDto (com.zalmevel.common.form.formdataexport); not this product's code.
package com.zalmevel.common.form.formdataexport;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormDataExportFileDto implements Serializable {
    private static final long serialVersionUID = 1L;
    /** A file kept with the record. */
    private Long fileId;
    private String name;
}

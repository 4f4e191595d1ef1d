// Stand-in for the platform's FormDataExportFileDto (com.zalmevel.common.form.formdataexport); not this product's code.
package com.zalmevel.common.form.formdataexport;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormDataExportFileDto implements Serializable {
    private static final long serialVersionUID = 1L;
    /** A file kept with the record (the file id as text). */
    private String fileId;
    private String name;

    /** "image", "imageFile" or "file". */
    private String fileType;

    private String fileName;
}

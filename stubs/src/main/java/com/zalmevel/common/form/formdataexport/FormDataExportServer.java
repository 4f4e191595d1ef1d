// Stand-in for the platform's FormDataExportServer (com.zalmevel.common.form.formdataexport); not this product's code.
package com.zalmevel.common.form.formdataexport;

import lombok.Data;

import java.io.Serializable;

/** The server addresses an export links to. */
@Data
public class FormDataExportServer implements Serializable {
    private String base;
    private String batchFile;
    private String file;
}

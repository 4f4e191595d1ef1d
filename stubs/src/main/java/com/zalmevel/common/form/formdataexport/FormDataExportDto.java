// Stand-in for the platform's FormDataExportDto (com.zalmevel.common.form.formdataexport); not this product's code.
package com.zalmevel.common.form.formdataexport;


import java.util.Map;
import lombok.Data;

import java.io.Serializable;

/** What to export: the form data, the layout to show it with, and where files go. */
@Data
public class FormDataExportDto implements Serializable {
    private Long formDataId;
    private Long multiLayoutId;
    private java.util.Map<String, String> fileFolderAddress;
    private boolean newLayout;
    private boolean inFile;
    private FormDataExportServer server;

    private Map<String,Object> extParam;
}

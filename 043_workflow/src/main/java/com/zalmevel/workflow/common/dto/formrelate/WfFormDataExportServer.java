package com.zalmevel.workflow.common.dto.formrelate;

import lombok.Data;

import java.io.Serializable;

/**
 * Server addresses used when form data is exported; its properties are copied one to one onto
 * the form service's export server.
 */
@Data
public class WfFormDataExportServer implements Serializable {

    private String base;

    private String batchFile;

    private String file;
}

// Stand-in for the platform's BatchExportPo (com.zalmevel.common.batch.entity); not this product's code.
package com.zalmevel.common.batch.entity;

import lombok.Data;

@Data
public class BatchExportPo {

    private String taskId;
    private String module;
    private Long userId;
    private String tenantKey;
    private String opreator;
    private String bizId;
    private boolean createDoc;
    private Long folderId;
    private Long refId;
    private Long employeeId;
    private String zipId;
    private String pdfName;
}

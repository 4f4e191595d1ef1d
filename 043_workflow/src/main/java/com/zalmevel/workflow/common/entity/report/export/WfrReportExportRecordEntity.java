package com.zalmevel.workflow.common.entity.report.export;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
public class WfrReportExportRecordEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer exportStatus;
    private String failMsg;
    private Long fileId;
    private Long fileSize;
    private String tenantKey;
    private LocalDateTime updateTime;
    private LocalDateTime createTime;
    private String fileName;
    private String fileType;
    private Long id;
    private String tmpId;
    private Long creator;
    private Integer moduleType;
    private Long reportTypeId;
    private Integer reportTypeDetailId;
    private Integer deleteType;
}

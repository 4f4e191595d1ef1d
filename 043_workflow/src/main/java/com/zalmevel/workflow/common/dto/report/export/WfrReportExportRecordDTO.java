package com.zalmevel.workflow.common.dto.report.export;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class WfrReportExportRecordDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long creator;
    private Integer deleteType;
    private List<Integer> exportStatusList;
    private String fileName;
    private Long id;
    private List<Long> idList;
    private Integer moduleType;
    private Integer reportTypeDetailId;
    private Long reportTypeIdToLong;
    private String tenantKey;
    private String tmpBizId;
    private String reportTypeId;
}

package com.zalmevel.workflow.common.entity.version;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Log of one run that copies a workflow into a new version: the old and new workflow ids, the kind of
 * save, how long it took, the copy log (mapRelation) and the errors.
 */
@Data
public class CreateNewVersionMappingLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long oldWorkFlowId;
    private long newWorkFlowId;
    private String mapRelation;
    private String errLogs;
    private String totalTimes;
    private String optType;
    private long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private int deleteType;
    private String tenantKey;
}

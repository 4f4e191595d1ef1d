package com.zalmevel.workflow.pathdef.pathnode.entity.operator;

import lombok.Data;
import java.time.LocalDateTime;

import java.io.Serializable;

/**
 * Log row of one rebuild of the create-workflow list cache: its source, info and elapsed time.
 */
@Data
public class CreateWorkflowListCacheLogEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String sourcetype;
    private String loginfo;
    private long elapsed_time;
    private Long creator;
    private LocalDateTime create_time;
    private LocalDateTime update_time;
    private int deleteType;
    private String tenantKey;
}

package com.zalmevel.workflow.common.entity.org;

import lombok.Data;

import java.io.Serializable;

/**
 * A position (job) of the organisation as the workflow sees it.
 */
@Data
public class WeaJob implements Serializable {

    private int deleteType;
    private long jobId;
    private String jobName;
    private Long jobSetId;
    private String tenantKey;
}

package com.zalmevel.workflow.common.entity.org;

import lombok.Data;

import java.io.Serializable;

/**
 * A job level (grade) as the workflow sees it.
 */
@Data
public class WeaJobLevel implements Serializable {

    private int deleteType;
    private long jobLevelId;
    private String jobLevelName;
    private String tenantKey;
}

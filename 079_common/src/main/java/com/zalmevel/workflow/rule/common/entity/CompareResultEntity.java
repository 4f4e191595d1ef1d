package com.zalmevel.workflow.rule.common.entity;

import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * Record of one rule comparison, kept when rule logging is on: the condition set checked (as JSON),
 * the values it was checked against (as JSON) and the outcome.
 */
@Data
public class CompareResultEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long workflowId;

    private long conditionKey;

    private boolean result;

    private String mapbaseEntityJsonStr;

    private String valueParamsJsonStr;

    private long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private String tenantKey;
}

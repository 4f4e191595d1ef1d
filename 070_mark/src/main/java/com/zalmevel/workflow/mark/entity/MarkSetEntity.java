package com.zalmevel.workflow.mark.entity;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Mark (serial number) setting of a workflow: whether marks are used, single or multi-mark mode,
 * and the main mark definition.
 */
@Data
public class MarkSetEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long workflowId;

    private int use;

    private int isMultimark;

    private long markDefId;

    private int contentChange;

    private long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private String tenantKey;
}

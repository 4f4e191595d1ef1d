package com.zalmevel.workflow.engine.pathset.dto.basetask;

import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * One row of the timer task list: the task with its workflow's name and type.
 */
@Data
public class WfpBaseTimerTaskListDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long workflowId;

    private String workflowName;

    private long workflowType;

    private String typeName;

    private int taskType;

    private LocalDateTime taskTime;

    private int taskStatus;

    private long editor;

    private LocalDateTime updateTime;
}

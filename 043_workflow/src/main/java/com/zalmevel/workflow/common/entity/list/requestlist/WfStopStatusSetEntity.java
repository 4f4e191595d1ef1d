package com.zalmevel.workflow.common.entity.list.requestlist;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

/**
 * A stop (pause) period of a workflow.
 */
@Data
public class WfStopStatusSetEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long workflowId;
    /** the module (type) the workflow belongs to */
    private Integer sdkModule;
    private Long creator;
    private Integer deleteType;
    private String tenantKey;
    /** 1 while the stop is in force */
    private Integer isvalid;
    private LocalDateTime endTime;
    private LocalDateTime startTime;

    public Long getworkflowId() {
        return workflowId;
    }

    public void setworkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }
}

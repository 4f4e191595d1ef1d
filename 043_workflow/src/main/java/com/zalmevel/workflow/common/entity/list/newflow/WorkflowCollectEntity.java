package com.zalmevel.workflow.common.entity.list.newflow;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
public class WorkflowCollectEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer deleteType;
    private String tenantKey;
    private LocalDateTime updateTime;
    private Long workflowid;
    private Long id;
    private Long userId;
    private LocalDateTime createTime;

    public WorkflowCollectEntity() {
    }

    /** A new (not deleted) collection of the workflow by the user. */
    public WorkflowCollectEntity(Long id, Long userId, Long workflowid, String tenantKey) {
        this.id = id;
        this.userId = userId;
        this.workflowid = workflowid;
        this.tenantKey = tenantKey;
        this.deleteType = 0;
        this.createTime = LocalDateTime.now();
        this.updateTime = this.createTime;
    }
}

package com.zalmevel.workflow.common.entity.list.newflow;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * How often a user has used a workflow (new-flow "common use" items), per tenant and module.
 */
@Data
@NoArgsConstructor
public class WorkflowCountEntity implements Serializable {

    private Long id;
    private long userid;
    private long workflowid;
    private long workflowCount;
    private String tenantKey;
    private Integer module;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;

    public WorkflowCountEntity(Long id, long userid, long workflowid, long workflowCount, String tenantKey, Integer module) {
        this.id = id;
        this.userid = userid;
        this.workflowid = workflowid;
        this.workflowCount = workflowCount;
        this.tenantKey = tenantKey;
        this.module = module;
    }
}

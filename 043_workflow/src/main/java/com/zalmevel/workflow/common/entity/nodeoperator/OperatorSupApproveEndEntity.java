package com.zalmevel.workflow.common.entity.nodeoperator;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperatorSupApproveEndEntity implements Serializable {

    private long endApprover;
    private long groupDetailId;
    private long nodeId;
    private long approveSetId;
    private LocalDateTime createTime;
    private Long creator;
    private long groupId;
    private long id;
    private String tenantKey;
    private LocalDateTime updateTime;
    private long workflowId;
}

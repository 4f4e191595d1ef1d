package com.zalmevel.workflow.common.entity.nodeoperator;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperatorMatrixEntity implements Serializable {

    private long groupDetailId;
    private long id;
    private long sourceId;
    private long targetId;
    private int targetScope;
    private String tenantKey;
    private LocalDateTime createTime;
    private Long creator;
    private long groupId;
    private long nodeId;
    private LocalDateTime updateTime;
    private long workflowId;
}

package com.zalmevel.workflow.common.entity.core.flow;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestAssignedLogEntity implements Serializable {

    private Long batchNumber;
    private LocalDateTime createTime;
    private String remark;
    private long userId;
    private long assignType;
    private long creator;
    private int deleteType;
    private long id;
    private Long nextNodeId;
    private long nodeId;
    private Long requestId;
    private String tenantKey;
    private LocalDateTime updateTime;
    private String user;
    private long workflowId;
}

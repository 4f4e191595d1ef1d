package com.zalmevel.workflow.common.entity.core.flow;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestAssignedLogEntity implements Serializable {

    private Long batchNumber;
    private LocalDateTime createTime;
    private String remark;
    private Long userId;
    private long assignType;
    private long creator;
    private int deleteType;
    private long id;
    private Long nextNodeId;
    private Long nodeId;
    private Long requestId;
    private String tenantKey;
    private LocalDateTime updateTime;
    /** The user of userId (filled in for display, not stored). */
    private com.zalmevel.workflow.common.entity.org.WeaUser user;
    private long workflowId;
}

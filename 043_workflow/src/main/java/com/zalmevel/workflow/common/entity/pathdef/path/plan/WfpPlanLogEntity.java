package com.zalmevel.workflow.common.entity.pathdef.path.plan;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class WfpPlanLogEntity {

    private long requestId;
    private Long creator;
    private long id;
    private int deleteType;
    private String tenantKey;

    private long workflowId;
    private long configId;
    private LocalDateTime updateTime;
    private int flag;
    private int total;
}

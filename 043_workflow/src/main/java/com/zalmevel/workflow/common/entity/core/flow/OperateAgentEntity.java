package com.zalmevel.workflow.common.entity.core.flow;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperateAgentEntity implements Serializable {

    private long agentCid;
    private long agentUserId;
    private int agentUserType;
    private int assistantType;
    private long beAgentCid;
    private LocalDateTime createTime;
    private long creator;
    private long id;
    private long nodeId;
    private long requestId;
    private String tenantKey;
    private long userId;
    private int userType;
    private long workflowId;
}

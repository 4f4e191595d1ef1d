package com.zalmevel.workflow.common.entity.core.flow.et;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class FlowEtCCCompensationEntity implements Serializable {

    private long id;
    private long requestId;
    private long nodeId;
    private Object receivePersonIds;
    private long creator;
    private LocalDateTime updateTime;
    private LocalDateTime createTime;
    private String tenantKey;
}

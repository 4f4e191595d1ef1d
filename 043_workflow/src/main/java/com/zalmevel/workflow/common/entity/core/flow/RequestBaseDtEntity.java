package com.zalmevel.workflow.common.entity.core.flow;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestBaseDtEntity implements Serializable {

    private long mainRequestId;
    private String mainRequestModuleType;
    private long requestId;

    private long id;
    private LocalDateTime createTime;
    private Long creator;
    private String tenantKey;
}

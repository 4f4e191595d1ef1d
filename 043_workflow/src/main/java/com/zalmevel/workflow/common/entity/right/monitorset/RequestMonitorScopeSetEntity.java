package com.zalmevel.workflow.common.entity.right.monitorset;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
public class RequestMonitorScopeSetEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private LocalDateTime createTime;
    private String tenantKey;
    private LocalDateTime updateTime;
    private Long monitorId;
    private Long scopeId;
    private Long id;
    private Long creator;

    public RequestMonitorScopeSetEntity() {
    }

    public RequestMonitorScopeSetEntity(Long id, Long monitorId, Long scopeId, Long creator, String tenantKey) {
        this.id = id;
        this.monitorId = monitorId;
        this.scopeId = scopeId;
        this.creator = creator;
        this.tenantKey = tenantKey;
    }
}

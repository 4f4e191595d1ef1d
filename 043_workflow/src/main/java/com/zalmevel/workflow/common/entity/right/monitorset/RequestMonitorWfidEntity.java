package com.zalmevel.workflow.common.entity.right.monitorset;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
public class RequestMonitorWfidEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private LocalDateTime createTime;
    private Long creator;
    private Integer deleteType;
    private Long id;
    private Long monitorId;
    private String tenantKey;
    private LocalDateTime updateTime;
    private Long workflowId;
}

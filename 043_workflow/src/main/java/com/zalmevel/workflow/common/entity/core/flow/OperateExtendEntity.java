package com.zalmevel.workflow.common.entity.core.flow;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperateExtendEntity implements Serializable {

    private long fromOperateLogId;
    private long leaderId;
    private long operateId;
    private long operateUserId;
    private long optGroupDetailId;
    private LocalDateTime createTime;
    private long creator;
    private long id;
    private long requestId;
    private String tenantKey;
}

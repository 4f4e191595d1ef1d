package com.zalmevel.workflow.common.entity.message;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class MsgRelationEntity implements Serializable {

    private long msgId;
    private long operateLogId;

    private long id;
    private LocalDateTime createTime;
    private Long creator;
    private String tenantKey;
    private long requestId;
}

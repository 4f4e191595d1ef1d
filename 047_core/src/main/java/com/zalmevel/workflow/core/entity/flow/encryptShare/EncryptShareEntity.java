package com.zalmevel.workflow.core.entity.flow.encryptShare;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class EncryptShareEntity implements Serializable {

    private String serialId;

    private long id;
    private long requestId;
    private long userCurrentNodeId;
    private long shareUserId;
    private Long creator;
    private String tenantKey;
    private LocalDateTime createTime;
}

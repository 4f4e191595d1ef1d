package com.zalmevel.workflow.common.entity.core.org;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfcMultiOrgEntity implements Serializable {

    private long entityId;
    private int entityType;
    private LocalDateTime createTime;
    private long creator;
    private long id;
    private long relatedId;
    private String relatedType;
    private int showOrder;
    private String tenantKey;
}

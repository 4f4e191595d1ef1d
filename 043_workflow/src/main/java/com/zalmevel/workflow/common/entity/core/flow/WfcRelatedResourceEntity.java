package com.zalmevel.workflow.common.entity.core.flow;


import java.time.LocalDateTime;
import java.io.Serializable;

import lombok.Data;

@Data
public class WfcRelatedResourceEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private Long creator;
    private int deleteType;
    private String tenantKey;

    private Long requestId;
    private Integer resourceType;
    private Long resourceId;
    private int resourceOwner;
}

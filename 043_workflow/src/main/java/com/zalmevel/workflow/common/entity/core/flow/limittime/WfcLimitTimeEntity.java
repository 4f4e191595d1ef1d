package com.zalmevel.workflow.common.entity.core.flow.limittime;


import java.time.LocalDateTime;
import java.io.Serializable;

import lombok.Data;

@Data
public class WfcLimitTimeEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private Long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private String tenantKey;
    private long requestId;
    private String lastRemindDateTime;
}

package com.zalmevel.workflow.common.dto.core;


import java.time.LocalDateTime;
import java.util.List;
import java.io.Serializable;

import lombok.Data;

@Data
public class WfcRelatedResourceQueryDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private LocalDateTime updateTime;
    private int deleteType;
    private List<Long> resourceIds;
    private String tenantKey;
    private Long requestId;
}

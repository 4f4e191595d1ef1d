package com.zalmevel.workflow.common.entity.core.flow.selectflow;

import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * A parallel branch of a free flow started from a node.
 */
@Data
public class FreeFlowParallelEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long requestId;
    private Long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private int deleteType;
    private String tenantKey;
    private long parentNodeId;
    private long operateLogId;
    private long arrivalRoundId;
    private String flowInfoIds;
    private int dataStatus;
}

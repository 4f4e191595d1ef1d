package com.zalmevel.workflow.common.entity.core.flow;

import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * A queued flow task of a request (its parameters as JSON).
 */
@Data
public class FlowQueueEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private long requestId;
    private long nodeId;
    private Long userId;
    private String paramJson;
    private long timeStamp;
    private LocalDateTime createTime;
    private String tenantKey;
}

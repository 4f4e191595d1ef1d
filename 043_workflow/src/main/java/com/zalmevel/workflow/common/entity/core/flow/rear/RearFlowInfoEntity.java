package com.zalmevel.workflow.common.entity.core.flow.rear;

import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * A flow step that went on (rear flow) with an exception type.
 */
@Data
public class RearFlowInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long requestId;
    private Long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private int deleteType;
    private String tenantKey;
    private long workflowId;
    private long nodeId;
    private long destNodeId;
    private long linkId;
    private int exceptionType;
}

package com.zalmevel.workflow.common.entity.core.flow;

import lombok.Data;

/**
 * One flow log row's reject reason: the log (operate) id, the reason option id (null or 0 when
 * the operation gave no reason) and the reason text filled in for display.
 */
@Data
public class RequestLogRejectReasonEntity {

    private Long id;
    private Long rejectReasonId;
    private String rejectReasonName;
}

package com.zalmevel.workflow.common.entity.core.flow;

import lombok.Data;

import java.io.Serializable;

/**
 * A request to be marked as read: the request, its workflow and the node it is read at.
 */
@Data
public class RequestReadEntity implements Serializable {

    private Long requestId;

    private Long workflowId;

    private Long nodeId;
}

package com.zalmevel.workflow.common.entity.core.flow;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * A request to be marked as read: the request, its workflow and the node it is read at.
 */
@Data
@NoArgsConstructor
public class RequestReadEntity implements Serializable {

    private Long requestId;

    private Long workflowId;

    private Long nodeId;

    /** A request read at the node (its workflow left unset). */
    public RequestReadEntity(Long requestId, Long nodeId) {
        this.requestId = requestId;
        this.nodeId = nodeId;
    }
}

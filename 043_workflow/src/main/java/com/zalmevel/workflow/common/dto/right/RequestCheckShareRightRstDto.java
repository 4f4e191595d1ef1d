package com.zalmevel.workflow.common.dto.right;

import lombok.Data;

import java.io.Serializable;

/**
 * Result of a check of a user's share right on a request.
 */
@Data
public class RequestCheckShareRightRstDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long requestId;
    private boolean hasRight;
    private long nodeId;

    public RequestCheckShareRightRstDto() {
    }

    /** The result of the request: the node (share sub id) the right is bound to, and whether the user has it. */
    public RequestCheckShareRightRstDto(Long requestId, long nodeId, boolean hasRight) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.hasRight = hasRight;
    }
}

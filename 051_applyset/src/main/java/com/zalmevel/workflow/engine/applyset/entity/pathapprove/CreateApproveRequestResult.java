package com.zalmevel.workflow.engine.applyset.entity.pathapprove;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * Result of starting an approval request: whether it was created, its request id, and the message on failure.
 */
@Data
public class CreateApproveRequestResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private long requestId;

    private String msg;
}

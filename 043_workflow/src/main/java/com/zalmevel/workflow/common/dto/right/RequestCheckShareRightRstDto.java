package com.zalmevel.workflow.common.dto.right;

import lombok.Data;

import java.io.Serializable;

/**
 * Result of a check of a user's share right on a request.
 */
@Data
public class RequestCheckShareRightRstDto implements Serializable {
    private static final long serialVersionUID = 1L;
}

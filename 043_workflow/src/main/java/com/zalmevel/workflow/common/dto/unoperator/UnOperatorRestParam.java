package com.zalmevel.workflow.common.dto.unoperator;

import lombok.Data;

import java.io.Serializable;

/**
 * Parameters of a read of the not-yet-operated handlers of a request.
 */
@Data
public class UnOperatorRestParam implements Serializable {
    private static final long serialVersionUID = 1L;
}

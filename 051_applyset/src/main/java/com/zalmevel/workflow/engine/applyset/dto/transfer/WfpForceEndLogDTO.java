package com.zalmevel.workflow.engine.applyset.dto.transfer;

import java.io.Serializable;

import lombok.Data;

/**
 * Log view of the force-end setting.
 */
@Data
public class WfpForceEndLogDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int autoDoneForceEnd;
}

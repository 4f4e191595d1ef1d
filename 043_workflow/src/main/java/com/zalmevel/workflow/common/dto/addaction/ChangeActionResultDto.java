package com.zalmevel.workflow.common.dto.addaction;

import java.io.Serializable;
import lombok.Data;

/**
 * Result of replacing an action flow id: success and a tip when it failed.
 */
@Data
public class ChangeActionResultDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private String tipInfo;
}

package com.zalmevel.workflow.common.dto.addaction;

import java.io.Serializable;
import lombok.Data;

/**
 * Result of deleting add-action settings: success and the error when it failed.
 */
@Data
public class DeleteAddActionResultDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private String errorInfo;

    public DeleteAddActionResultDto() {
    }

    public DeleteAddActionResultDto(boolean success) {
        this.success = success;
    }
}

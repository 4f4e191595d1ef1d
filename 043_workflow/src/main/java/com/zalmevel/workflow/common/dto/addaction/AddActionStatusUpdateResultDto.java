package com.zalmevel.workflow.common.dto.addaction;

import java.io.Serializable;
import lombok.Data;

/**
 * Result of a batch status change of add-actions.
 */
@Data
public class AddActionStatusUpdateResultDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    public AddActionStatusUpdateResultDto() {
    }

    public AddActionStatusUpdateResultDto(boolean success) {
        this.success = success;
    }
}

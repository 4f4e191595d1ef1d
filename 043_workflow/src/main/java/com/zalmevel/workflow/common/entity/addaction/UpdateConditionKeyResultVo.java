package com.zalmevel.workflow.common.entity.addaction;

import java.io.Serializable;

/**
 * Result of changing the condition of an added action: whether it succeeded.
 */
public class UpdateConditionKeyResultVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

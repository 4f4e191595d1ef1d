/*
 * Carries a workflow's return-reason settings across a remote call as a serializable bean: an
 * enable flag, a list of option ids and a view-in-sign flag, with accessors that only store and
 * return values.
 */
package com.zalmevel.workflow.common.dto.pathdef.path;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 退回原因设置DTO
 */
public class WfpRejectReasonSetRpcDTO implements Serializable {

    /**
     * ToStringSerializer makes Jackson write the id as a JSON string, e.g. 123 becomes "123", so
     * JavaScript clients keep ids above 2^53 exact.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    private boolean enableSet;
    private List<Long> optionIds;
    private boolean viewInSign;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public boolean isEnableSet() {
        return enableSet;
    }

    public void setEnableSet(boolean enableSet) {
        this.enableSet = enableSet;
    }

    public boolean isViewInSign() {
        return viewInSign;
    }

    public void setViewInSign(boolean viewInSign) {
        this.viewInSign = viewInSign;
    }


    public List<Long> getOptionIds() {
        return optionIds;
    }

    public void setOptionIds(List<Long> optionIds) {
        this.optionIds = optionIds;
    }
}

/*
 * Reports, for one request id, which of the stop, cancel, open and regain actions are allowed,
 * each as a Boolean. It is filled and read only through its accessors.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import java.io.Serializable;

public class WfcVerifyStopCancelOpenResultDto implements Serializable {
    /**
     * The fields have package-private access, so classes in the same package can also read and
     * write them directly.
     */
    Long requestId;

    /**
     * Each right is a Boolean wrapper, so a right that was never set reads as null rather than
     * false.
     */
    Boolean stopRight;
    Boolean cancelRight;
    Boolean openRight;
    Boolean regainRight;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Boolean getStopRight() {
        return stopRight;
    }

    public void setStopRight(Boolean stopRight) {
        this.stopRight = stopRight;
    }

    public Boolean getCancelRight() {
        return cancelRight;
    }

    public void setCancelRight(Boolean cancelRight) {
        this.cancelRight = cancelRight;
    }

    public Boolean getOpenRight() {
        return openRight;
    }

    public void setOpenRight(Boolean openRight) {
        this.openRight = openRight;
    }

    public Boolean getRegainRight() {
        return regainRight;
    }

    public void setRegainRight(Boolean regainRight) {
        this.regainRight = regainRight;
    }
}

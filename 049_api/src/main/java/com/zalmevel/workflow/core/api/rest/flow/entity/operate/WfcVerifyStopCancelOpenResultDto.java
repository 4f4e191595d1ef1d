/*
 * Reports stop, cancel and open rights for one request. Each right is a nullable Boolean, so an
 * unset right is null rather than false.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import java.io.Serializable;

/**
 * @description: 终止、取消、开启权限校验结果
 **/
public class WfcVerifyStopCancelOpenResultDto implements Serializable {
    /**
     * Package-private like the right fields, so classes in the same package can read and write
     * these fields without the accessors.
     */
    Long requestId;
    //是否有终止权限
    Boolean stopRight;
    //是否有取消权限
    Boolean cancelRight;
    //是否有开启权限
    Boolean openRight;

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
}

/*
 * Serializable holder for a single monitor setting id passed in a bridge call.
 */
package com.zalmevel.workflow.common.entity.bridge;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class BridgeEditWfMonitorSetParamDto implements Serializable {

    /**
     * Primitive long, so an id never set reads as 0.
     */
    @ApiModelProperty(value = "监控设置id")
    private long monitorId;

    public long getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(long monitorId) {
        this.monitorId = monitorId;
    }
}

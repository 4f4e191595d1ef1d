/*
 * Carries a flow-direction log entry in display form for API responses. Flow reason and notes are
 * plain strings here, whereas FlowInfoLogBo holds them as enums, and the target nodes appear as
 * flowNodes.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class FlowInfoLogVo implements Serializable {
    private static final long serialVersionUID = -2571339544211317206L;


    /**
     * Jackson writes this long as a JSON string, so ids above 2^53 stay exact for clients that
     * read JSON numbers as doubles.
     */
    @ApiModelProperty("主日志id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long logId;

    /**
     * Display text for the target nodes, held as a plain string.
     */
    @ApiModelProperty("流转至")
    private String flowNodes;

    @ApiModelProperty("流转原因")
    private String flowReason;

    @ApiModelProperty("备注")
    private String notes;

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getFlowNodes() {
        return flowNodes;
    }

    public void setFlowNodes(String flowNodes) {
        this.flowNodes = flowNodes;
    }

    public String getFlowReason() {
        return flowReason;
    }

    public void setFlowReason(String flowReason) {
        this.flowReason = flowReason;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}

/*
 * Forecast timing for one workflow node, adding the node id and its actual or expected receive
 * time to the base end time and durations; WfrForecastResultWorkflowDto holds a list of these.
 */
package com.zalmevel.workflow.common.dto.report.effreport.forecast.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

@ApiModel(description = "审批流节点预测详细数据")
public class WfrForecastResultNodeDto extends WfrForecastResultBaseDto {

    /**
     * Serialized as a string, like the other Long ids in these results, so large ids keep full
     * precision in JSON clients that read numbers as doubles.
     */
    @ApiModelProperty("节点ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long nodeId;

    @ApiModelProperty("接受时间或预计接收时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime receiveDateTime;

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public LocalDateTime getReceiveDateTime() {
        return receiveDateTime;
    }

    public void setReceiveDateTime(LocalDateTime receiveDateTime) {
        this.receiveDateTime = receiveDateTime;
    }
}

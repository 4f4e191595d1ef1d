/*
 * Forecast timing for one approval operation, naming the operate id and operator and the actual or
 * expected receive time on top of the base end time and durations.
 */
package com.zalmevel.workflow.common.dto.report.effreport.forecast.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

@ApiModel(description = "审批流具体操作预测详细数据")
public class WfrForecastResultOperateDto extends WfrForecastResultBaseDto {

    @ApiModelProperty("审批操作ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long operateId;

    /**
     * Written as a JSON string through ToStringSerializer, so an operator id of 42 appears as
     * "42".
     */
    @ApiModelProperty("操作者ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long operator;

    /**
     * Paired with forecastEndTime from the base class to give the window of the operation; both
     * use the yyyy-MM-dd HH:mm:ss format.
     */
    @ApiModelProperty("接受时间或预计接收时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime receiveDateTime;

    public Long getOperateId() {
        return operateId;
    }

    public void setOperateId(Long operateId) {
        this.operateId = operateId;
    }

    public Long getOperator() {
        return operator;
    }

    public void setOperator(Long operator) {
        this.operator = operator;
    }

    public LocalDateTime getReceiveDateTime() {
        return receiveDateTime;
    }

    public void setReceiveDateTime(LocalDateTime receiveDateTime) {
        this.receiveDateTime = receiveDateTime;
    }
}

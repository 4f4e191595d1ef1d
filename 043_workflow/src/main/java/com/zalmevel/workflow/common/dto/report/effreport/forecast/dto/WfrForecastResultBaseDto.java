/*
 * Common timing fields for each forecast result entry: the forecast or actual end time, the
 * elapsed flow time and the overdue time; the node, operate and workflow result classes extend it.
 */
package com.zalmevel.workflow.common.dto.report.effreport.forecast.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

@ApiModel(description = "预测详细数据，基础类")
public class WfrForecastResultBaseDto implements Serializable {

    /**
     * Written to JSON as yyyy-MM-dd HH:mm:ss with no zone, since LocalDateTime carries none.
     */
    @ApiModelProperty("预计结束或完成时间，已完成的则为操作或结束时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime forecastEndTime;

    /**
     * Both second counts are sent as JSON strings via ToStringSerializer, so a value of 90 is
     * written as "90" rather than as a number.
     */
    @ApiModelProperty("流转耗时时间 单位：秒")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long flowtime;

    @ApiModelProperty("流转超时时间 单位：秒")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long overTime;

    public LocalDateTime getForecastEndTime() {
        return forecastEndTime;
    }

    public void setForecastEndTime(LocalDateTime forecastEndTime) {
        this.forecastEndTime = forecastEndTime;
    }

    public Long getFlowtime() {
        return flowtime;
    }

    public void setFlowtime(Long flowtime) {
        this.flowtime = flowtime;
    }

    public Long getOverTime() {
        return overTime;
    }

    public void setOverTime(Long overTime) {
        this.overTime = overTime;
    }
}

/*
 * Forecast for one workflow: a per-entry status and tips, the workflow id and creation time, the
 * base end time and durations, and a list of per-node forecasts; WfrForecastResult carries a list
 * of these when okWorkflow is used.
 */
package com.zalmevel.workflow.common.dto.report.effreport.forecast.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;
import java.util.List;

@ApiModel(description = "审批流预测详细数据")
public class WfrForecastResultWorkflowDto extends WfrForecastResultBaseDto {

    /**
     * Boolean wrapper, unlike the primitive ok on WfrForecastResult, so each entry can be null as
     * well as true or false, separate from the overall call status.
     */
    @ApiModelProperty("预测结果状态，参数、权限等校验")
    private Boolean ok;

    @ApiModelProperty("预测提示，含预测异常和预测过程")
    private List<String> tips;

    @ApiModelProperty("审批流ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowId;

    /**
     * Named createDatetime with a lowercase t and typed LocalDateTime, while
     * WfrForecastPairWorkflowDto uses a String createDateTime, so the JSON property names differ
     * between request and result.
     */
    @ApiModelProperty("创建时间，默认为当前时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createDatetime;

    @ApiModelProperty("详细节点信息")
    private List<WfrForecastResultNodeDto> wfrForecastNodeDtos;

    public Boolean getOk() {
        return ok;
    }

    public void setOk(Boolean ok) {
        this.ok = ok;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public LocalDateTime getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(LocalDateTime createDatetime) {
        this.createDatetime = createDatetime;
    }

    public List<WfrForecastResultNodeDto> getWfrForecastNodeDtos() {
        return wfrForecastNodeDtos;
    }

    public void setWfrForecastNodeDtos(List<WfrForecastResultNodeDto> wfrForecastNodeDtos) {
        this.wfrForecastNodeDtos = wfrForecastNodeDtos;
    }
}

/*
 * Carries the outcome of a forecast call: a success flag and message, an accuracy figure, an
 * analysis method code, and a result list either per approval request or per workflow. fail,
 * okRequest and okWorkflow set the flag and payload on this same instance and return it, so a
 * result can be built in one chained expression.
 */
package com.zalmevel.workflow.common.dto.report.effreport.forecast;

import com.zalmevel.workflow.common.dto.report.effreport.forecast.dto.WfrForecastResultRequestDto;
import com.zalmevel.workflow.common.dto.report.effreport.forecast.dto.WfrForecastResultWorkflowDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel(description = "预测结果对象")
public class WfrForecastResult implements Serializable {

    /**
     * Primitive, so a new instance reads as not ok until okRequest or okWorkflow runs.
     */
    @ApiModelProperty("预测结果状态，参数、权限等校验")
    private boolean ok;

    @ApiModelProperty("信息提示")
    private String msg;

    /**
     * The setter does not check the 0 to 100 range; any Integer, null included, is stored as
     * given.
     */
    @ApiModelProperty("准确率，范围0～100")
    private Integer accuracy;
    @ApiModelProperty("分析方式 0默认")
    private Integer analysisMethod;
    @ApiModelProperty("预测结果（审批单）")
    private List<WfrForecastResultRequestDto> wfrForecastRequestDtos;

    @ApiModelProperty("预测结果（审批流）")
    private List<WfrForecastResultWorkflowDto> wfrForecastWorkflowDtos;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Integer accuracy) {
        this.accuracy = accuracy;
    }

    public Integer getAnalysisMethod() {
        return analysisMethod;
    }

    public void setAnalysisMethod(Integer analysisMethod) {
        this.analysisMethod = analysisMethod;
    }

    public List<WfrForecastResultRequestDto> getWfrForecastRequestDtos() {
        return wfrForecastRequestDtos;
    }

    public void setWfrForecastRequestDtos(List<WfrForecastResultRequestDto> wfrForecastRequestDtos) {
        this.wfrForecastRequestDtos = wfrForecastRequestDtos;
    }

    public List<WfrForecastResultWorkflowDto> getWfrForecastWorkflowDtos() {
        return wfrForecastWorkflowDtos;
    }

    public void setWfrForecastWorkflowDtos(List<WfrForecastResultWorkflowDto> wfrForecastWorkflowDtos) {
        this.wfrForecastWorkflowDtos = wfrForecastWorkflowDtos;
    }

    /**
     * Boolean.FALSE is unboxed into the primitive field; any list set earlier stays in place.
     */
    public WfrForecastResult fail(String msg) {
        this.ok = Boolean.FALSE;
        this.msg = msg;
        return this;
    }
    /**
     * msg and the workflow list are left as they were, so a message from an earlier fail call
     * survives on the object.
     */
    public WfrForecastResult okRequest(List<WfrForecastResultRequestDto> wfrForecastRequestDtos){
        this.ok = Boolean.TRUE;
        this.wfrForecastRequestDtos = wfrForecastRequestDtos;
        return this;
    }
    /**
     * Mirror of okRequest for the per-workflow list; the request list is left untouched.
     */
    public WfrForecastResult okWorkflow(List<WfrForecastResultWorkflowDto> wfrForecastWorkflowDtos){
        this.ok = Boolean.TRUE;
        this.wfrForecastWorkflowDtos = wfrForecastWorkflowDtos;
        return this;
    }

}

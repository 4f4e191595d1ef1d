/*
 * Full forecast request: the shared options from WfrForecastParamBasicDto plus the items to
 * forecast, given as workflow pairs or request pairs, and flags selecting how much detail the
 * result carries.
 */
package com.zalmevel.workflow.common.dto.report.effreport.forecast.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "预测接口请求参数对象")
public class WfrForecastParamDto extends WfrForecastParamBasicDto {

    /**
     * Both lists are annotated required, yet the annotation says one suffices and requestPairs
     * wins when both are set; the cap of ten items is not checked in this class.
     */
    @ApiModelProperty(value = "工作流ID相关，单次最多传入10个；workflowPairs|requestPairs参数二选一必填，优先级：requestPairs > workflowPairs", required = true)
    private List<WfrForecastPairWorkflowDto> workflowPairs;

    @ApiModelProperty(value = "流程单ID，单次最多传入10个；workflowPairs|requestPairs参数二选一必填，优先级：requestPairs > workflowPairs", required = true)
    private List<WfrForecastPairRequestDto> requestPairs;

    /**
     * Each flag here is a Boolean wrapper, so null can arrive alongside true and false; the
     * annotations name false as the default.
     */
    @ApiModelProperty("是否需要节点预测，预测requestIds、workflowIds时有效，默认值false")
    private Boolean hasNodes;

    /**
     * Only meaningful with requestPairs, since operate ids exist only on
     * WfrForecastPairRequestDto.
     */
    @ApiModelProperty("是否需要操作预测；预测requestIds时有效，预测workflowIds时无效，默认值false")
    private Boolean hasOperates;

    @ApiModelProperty("是否需要详细的节点或工作流的到达与结束时间，自行计算流程结束时间、各节点到达结束时间的可不传")
    private Boolean showTimeDetail;

    /**
     * Per the annotation, when a forecast time falls before now, true lets that time be moved
     * later.
     */
    @ApiModelProperty("是否修正预测时间点，即预测时间小于当前时间的情况下，预测时间点是否动态向后调整")
    private Boolean fixedFlowTime;

    public List<WfrForecastPairWorkflowDto> getWorkflowPairs() {
        return workflowPairs;
    }

    public void setWorkflowPairs(List<WfrForecastPairWorkflowDto> workflowPairs) {
        this.workflowPairs = workflowPairs;
    }

    public List<WfrForecastPairRequestDto> getRequestPairs() {
        return requestPairs;
    }

    public void setRequestPairs(List<WfrForecastPairRequestDto> requestPairs) {
        this.requestPairs = requestPairs;
    }

    public Boolean getHasNodes() {
        return hasNodes;
    }

    public void setHasNodes(Boolean hasNodes) {
        this.hasNodes = hasNodes;
    }

    public Boolean getHasOperates() {
        return hasOperates;
    }

    public void setHasOperates(Boolean hasOperates) {
        this.hasOperates = hasOperates;
    }

    public Boolean getShowTimeDetail() {
        return showTimeDetail;
    }

    public void setShowTimeDetail(Boolean showTimeDetail) {
        this.showTimeDetail = showTimeDetail;
    }

    public Boolean getFixedFlowTime() {
        return fixedFlowTime;
    }

    public void setFixedFlowTime(Boolean fixedFlowTime) {
        this.fixedFlowTime = fixedFlowTime;
    }
}

/*
 * Identifies one existing approval request to forecast, with an optional workflow id, the nodes to
 * forecast with their operators, and the pending operate ids; it is one element of the
 * requestPairs list in WfrForecastParamDto.
 */
package com.zalmevel.workflow.common.dto.report.effreport.forecast.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel(description = "预测流程单")
public class  WfrForecastPairRequestDto implements Serializable {

    @ApiModelProperty(value = "流程ID", required = true)
    private Long requestId;

    @ApiModelProperty("工作流ID，可不传")
    private Long workflowId;

    /**
     * Each element is a full WfrForecastPairNodeDto carrying operators and a sequence number, not
     * a bare id.
     */
    @ApiModelProperty("节点ID")
    private List<WfrForecastPairNodeDto> nodeIds;

    /**
     * Only request entries carry operate ids, which matches hasOperates in WfrForecastParamDto
     * applying to request forecasts only.
     */
    @ApiModelProperty("操作id，一般是传入待办中的operate_id")
    private List<Long> operateIds;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public List<WfrForecastPairNodeDto> getNodeIds() {
        return nodeIds;
    }

    public void setNodeIds(List<WfrForecastPairNodeDto> nodeIds) {
        this.nodeIds = nodeIds;
    }

    public List<Long> getOperateIds() {
        return operateIds;
    }

    public void setOperateIds(List<Long> operateIds) {
        this.operateIds = operateIds;
    }
}

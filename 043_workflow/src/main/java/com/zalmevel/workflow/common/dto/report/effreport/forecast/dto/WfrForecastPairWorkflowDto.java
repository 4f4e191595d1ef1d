/*
 * Describes a workflow to forecast without an existing request: its id, the nodes to run, an
 * optional creator and a start date; it is one element of workflowPairs in WfrForecastParamDto.
 */
package com.zalmevel.workflow.common.dto.report.effreport.forecast.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel(description = "预测工作流")
public class WfrForecastPairWorkflowDto implements Serializable {

    @ApiModelProperty(value = "工作流ID", required = true)
    private Long workflowId;

    @ApiModelProperty("节点ID")
    private List<WfrForecastPairNodeDto> nodeIds;

    @ApiModelProperty("发起人，可空，用于提供预测精度")
    private Long creator;

    /**
     * Kept as a plain String in yyyy-MM-dd form and not parsed here, so a malformed date passes
     * through this object unchecked; per the annotation, end and node times are offset from it.
     */
    @ApiModelProperty("发起时间yyyy-MM-dd，流程结束时间、各节点到达结束时间都是基于此值进行叠加，自行计算流程结束时间、各节点到达结束时间的可不传")
    private String createDateTime;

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

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }
}

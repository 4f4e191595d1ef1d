/*
 * Describes one node of a flow to be forecast: the node id, the operators expected to act on it,
 * and an execution sequence number.
 */
package com.zalmevel.workflow.common.dto.report.effreport.forecast.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel(description = "预测流程节点")
public class WfrForecastPairNodeDto implements Serializable {

    @ApiModelProperty(value = "节点ID", required = true)
    private Long nodeId;

    @ApiModelProperty("操作者ID，一般是传入智能预测中的待执行节点的待操作人")
    private List<Long> operators;

    /**
     * Per the annotation, sequence numbers increase along the forecast path, and the first nodes
     * of a branch share one value; nothing in this class enforces that.
     */
    @ApiModelProperty("执行序号，按照智能预测的节点数据递增即可，分叉时第一个节点请保持值一致，便于准确提供相关时间")
    private Integer sn;


    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public List<Long> getOperators() {
        return operators;
    }

    public void setOperators(List<Long> operators) {
        this.operators = operators;
    }

    public Integer getSn() {
        return sn;
    }

    public void setSn(Integer sn) {
        this.sn = sn;
    }
}

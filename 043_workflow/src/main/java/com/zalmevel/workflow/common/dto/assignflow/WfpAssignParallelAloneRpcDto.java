/*
 * Holds one node's parallel-approval settings toward a single target node: the flow type in use, a
 * default flow type, a back condition and its number. It does not extend WfpAssignFlowBaseEntity,
 * so it has no singleOperator, and its toString shows only its own seven fields. Every setter
 * stores its value unchecked, so enums stay null and numbers stay 0 until they are set.
 */
package com.zalmevel.workflow.common.dto.assignflow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignBackConditionEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignFlowTypeEnum;

import java.io.Serializable;

/**
 * 并行审批 独立节点配置
 */
public class WfpAssignParallelAloneRpcDto  implements Serializable {

    /**
     * Written to JSON as a string, as are nodeId and targetNodeId, so a large ID such as
     * 9007199254740993 keeps every digit in readers that parse numbers as doubles.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;
    /**
     * 流程节点序号
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;
    /**
     * 目标节点序号
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long targetNodeId;
    /**
     * 会签类型
     */
    private WfpAssignFlowTypeEnum flowType;
    /**
     * 默认行为
     */
    private WfpAssignFlowTypeEnum flowTypeDefault;
    /**
     * 驳回行为
     */
    private WfpAssignBackConditionEnum backCondition;
    /**
     * Has no annotation of its own, so Jackson writes it as a plain JSON number; it is 0 until it
     * is set.
     */
    private int backConditionNum;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(long targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    /**
     * flowType and flowTypeDefault share the type WfpAssignFlowTypeEnum but are set separately, so
     * they can hold different values.
     */
    public WfpAssignFlowTypeEnum getFlowType() {
        return flowType;
    }

    public void setFlowType(WfpAssignFlowTypeEnum flowType) {
        this.flowType = flowType;
    }

    public WfpAssignFlowTypeEnum getFlowTypeDefault() {
        return flowTypeDefault;
    }

    public void setFlowTypeDefault(WfpAssignFlowTypeEnum flowTypeDefault) {
        this.flowTypeDefault = flowTypeDefault;
    }

    public WfpAssignBackConditionEnum getBackCondition() {
        return backCondition;
    }

    public void setBackCondition(WfpAssignBackConditionEnum backCondition) {
        this.backCondition = backCondition;
    }

    public int getBackConditionNum() {
        return backConditionNum;
    }

    public void setBackConditionNum(int backConditionNum) {
        this.backConditionNum = backConditionNum;
    }

    @Override
    public String toString() {
        return "WfpAssignParallelAloneRpcDto{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", targetNodeId=" + targetNodeId +
                ", flowType=" + flowType +
                ", flowTypeDefault=" + flowTypeDefault +
                ", backCondition=" + backCondition +
                ", backConditionNum=" + backConditionNum +
                '}';
    }
}

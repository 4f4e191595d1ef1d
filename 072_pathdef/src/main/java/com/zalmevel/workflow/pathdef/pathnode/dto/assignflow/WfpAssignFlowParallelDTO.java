/*
 * Carries the parallel-flow settings of one workflow node as a mutable bean that is filled through
 * its setters and read through its getters. No method checks the values or links them to each
 * other, so any validation has to happen where the object is used. The two ids are written to JSON
 * as strings, and toString prints every field for logging.
 */
package com.zalmevel.workflow.pathdef.pathnode.dto.assignflow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

public class WfpAssignFlowParallelDTO {

    /**
     * ToStringSerializer writes the long as a JSON string, so 9007199254740993 becomes
     * "9007199254740993" and a JavaScript client keeps every digit; being a primitive, the field
     * reads 0 until set.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;

    /**
     * Serialized as a string for the same reason as workflowId; it cannot be null and reads 0
     * until set.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;

    /**
     * 启用自动流转下一个路径开始的操作者
     */
    private boolean enableAutoFlow;

    /**
     * 指定必须流转到的下一路径
     */
    private String mustMultiNode;

    /**
     * 启用条件判断
     */
    private int enableCondition;

    /**
     * 条件设置
     */
    private String conditionMultiNode;

    /**
     * 条件比例
     */
    private int conditionRatio;

    /**
     * 结束其他待办
     */
    private int endTodoType;

    /**
     * 流程用户设置时的流转规则
     */
    private int flowType;

    /**
     * 流程用户设置时的流转规则，流转自定义设置的数字
     */
    private int flowTypeUser;

    /**
     * 回退流终止条件
     */
    private int backCondition;

    /**
     * 回退流终止条件，自定义输入的数字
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

    /**
     * The boolean getter uses the is- prefix, so bean tools see the property under the name
     * enableAutoFlow.
     */
    public boolean isEnableAutoFlow() {
        return enableAutoFlow;
    }

    public void setEnableAutoFlow(boolean enableAutoFlow) {
        this.enableAutoFlow = enableAutoFlow;
    }

    public String getMustMultiNode() {
        return mustMultiNode;
    }

    public void setMustMultiNode(String mustMultiNode) {
        this.mustMultiNode = mustMultiNode;
    }

    /**
     * Unlike enableAutoFlow, this switch is an int, so it can hold more than two states and reads
     * 0 until set.
     */
    public int getEnableCondition() {
        return enableCondition;
    }

    public void setEnableCondition(int enableCondition) {
        this.enableCondition = enableCondition;
    }

    public String getConditionMultiNode() {
        return conditionMultiNode;
    }

    public void setConditionMultiNode(String conditionMultiNode) {
        this.conditionMultiNode = conditionMultiNode;
    }

    public int getConditionRatio() {
        return conditionRatio;
    }

    public void setConditionRatio(int conditionRatio) {
        this.conditionRatio = conditionRatio;
    }

    public int getEndTodoType() {
        return endTodoType;
    }

    public void setEndTodoType(int endTodoType) {
        this.endTodoType = endTodoType;
    }

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public int getFlowTypeUser() {
        return flowTypeUser;
    }

    public void setFlowTypeUser(int flowTypeUser) {
        this.flowTypeUser = flowTypeUser;
    }

    public int getBackCondition() {
        return backCondition;
    }

    public void setBackCondition(int backCondition) {
        this.backCondition = backCondition;
    }

    public int getBackConditionNum() {
        return backConditionNum;
    }

    public void setBackConditionNum(int backConditionNum) {
        this.backConditionNum = backConditionNum;
    }

    /**
     * Only the two String fields are quoted, so a null mustMultiNode prints as
     * mustMultiNode='null' and looks like the text null; the ids print here as bare numbers,
     * unlike in JSON.
     */
    @Override
    public String toString() {
        return "WfpAssignFlowParallelDTO{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", enableAutoFlow=" + enableAutoFlow +
                ", mustMultiNode='" + mustMultiNode + '\'' +
                ", enableCondition=" + enableCondition +
                ", conditionMultiNode='" + conditionMultiNode + '\'' +
                ", conditionRatio=" + conditionRatio +
                ", endTodoType=" + endTodoType +
                ", flowType=" + flowType +
                ", flowTypeUser=" + flowTypeUser +
                ", backCondition=" + backCondition +
                ", backConditionNum=" + backConditionNum +
                '}';
    }
}

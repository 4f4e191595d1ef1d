/*
 * Carries the settings of one parallel-assignment node between services: the workflow and node it
 * belongs to, when it is enabled, how it flows and how it goes back, and two child lists of
 * per-branch settings. Both ids are written by Jackson as JSON strings. Every list field starts as
 * an empty ArrayList, so a fresh instance returns no null from its list getters unless a setter
 * stores null. The class is a plain mutable bean with no checks on its values, and toString prints
 * every field for logs.
 */
package com.zalmevel.workflow.common.dto.assignflow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignBackConditionEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignEnableConditionEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignEndTodoTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignFlowTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WfpAssignParallelRpcDto implements Serializable {
    /**
     * Jackson's ToStringSerializer writes this long as a JSON string, so 1234567890123456789
     * becomes "1234567890123456789". JavaScript clients that read numbers as doubles would
     * otherwise lose digits past 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    /**
     * Starts false, so auto flow stays off unless a caller turns it on.
     */
    private boolean enableAutoFlow = false;

    /**
     * Holds node ids and starts empty rather than null. The setter keeps the given list reference
     * as it is, without copying.
     */
    private List<Long> mustNodeList = new ArrayList<>();

    /**
     *  启用条件
     */
    private WfpAssignEnableConditionEnum enableCondition;
    /**
     *  提交节点
     */
    private List<Long> srcNodeList = new ArrayList<>();

    /**
     *  条件比例
     */
    private int conditionRatio;

    /**
     *   结束后处理
     */
    private WfpAssignEndTodoTypeEnum endTodoType;
    /**
     * flowType and flowTypeUser share one enum type but are separate fields that are set and read
     * independently.
     */
    private WfpAssignFlowTypeEnum flowType;
    private WfpAssignFlowTypeEnum flowTypeUser;

    /**
     * backCondition and backConditionNum are stored as given. Nothing here ties the number to the
     * enum or checks its range, and an unset count reads as 0.
     */
    private WfpAssignBackConditionEnum backCondition;
    private int backConditionNum;


    /**
     * Both child lists start empty. Their getters return the field itself, so adding to a returned
     * list changes this object.
     */
    private List<WfpAssignParallelAloneRpcDto> aloneList = new ArrayList<>();
    private List<WfpAssignParallelDtRpcDto> relateList = new ArrayList<>();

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

    public boolean isEnableAutoFlow() {
        return enableAutoFlow;
    }

    public void setEnableAutoFlow(boolean enableAutoFlow) {
        this.enableAutoFlow = enableAutoFlow;
    }

    public List<Long> getMustNodeList() {
        return mustNodeList;
    }

    public void setMustNodeList(List<Long> mustNodeList) {
        this.mustNodeList = mustNodeList;
    }

    public WfpAssignEnableConditionEnum getEnableCondition() {
        return enableCondition;
    }

    public void setEnableCondition(WfpAssignEnableConditionEnum enableCondition) {
        this.enableCondition = enableCondition;
    }

    public List<Long> getSrcNodeList() {
        return srcNodeList;
    }

    public void setSrcNodeList(List<Long> srcNodeList) {
        this.srcNodeList = srcNodeList;
    }

    public int getConditionRatio() {
        return conditionRatio;
    }

    public void setConditionRatio(int conditionRatio) {
        this.conditionRatio = conditionRatio;
    }

    public WfpAssignEndTodoTypeEnum getEndTodoType() {
        return endTodoType;
    }

    public void setEndTodoType(WfpAssignEndTodoTypeEnum endTodoType) {
        this.endTodoType = endTodoType;
    }

    public WfpAssignFlowTypeEnum getFlowType() {
        return flowType;
    }

    public void setFlowType(WfpAssignFlowTypeEnum flowType) {
        this.flowType = flowType;
    }

    public WfpAssignFlowTypeEnum getFlowTypeUser() {
        return flowTypeUser;
    }

    public void setFlowTypeUser(WfpAssignFlowTypeEnum flowTypeUser) {
        this.flowTypeUser = flowTypeUser;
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

    public List<WfpAssignParallelDtRpcDto> getRelateList() {
        return relateList;
    }

    public void setRelateList(List<WfpAssignParallelDtRpcDto> relateList) {
        this.relateList = relateList;
    }

    public List<WfpAssignParallelAloneRpcDto> getAloneList() {
        return aloneList;
    }

    public void setAloneList(List<WfpAssignParallelAloneRpcDto> aloneList) {
        this.aloneList = aloneList;
    }

    @Override
    public String toString() {
        // Relies on each list's and enum's own toString, so a null field prints as "null".
        return "WfpAssignParallelRpcDto{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", enableAutoFlow=" + enableAutoFlow +
                ", mustNodeList=" + mustNodeList +
                ", enableCondition=" + enableCondition +
                ", srcNodeList=" + srcNodeList +
                ", conditionRatio=" + conditionRatio +
                ", endTodoType=" + endTodoType +
                ", flowType=" + flowType +
                ", flowTypeUser=" + flowTypeUser +
                ", backCondition=" + backCondition +
                ", backConditionNum=" + backConditionNum +
                ", aloneList=" + aloneList +
                ", relateList=" + relateList +
                '}';
    }
}

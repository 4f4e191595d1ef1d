/*
 * Stores one node's own settings for adding intervening operators (workflow and node ids, the raw
 * target node id text, two operator flags, relationship, range and carbon-copy codes, and a
 * single-operator flag), with no validation, and toString prints every field.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 流程 节点 单独设置的  追加干预人范围
 */
public class WfpAddAssignFlowAloneDTO implements Serializable {
    /**
     * Both ids are written to JSON as strings, e.g. 9007199254740993 becomes "9007199254740993",
     * so JavaScript clients, whose numbers are exact only up to 2^53, keep every digit.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId ;
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    /** 目标节点 id，逗号分隔，如 "24,25" */
    private String targetNodeIds;
    /**是否打开 操作者设置*/
    private boolean modifyOperator;
    /**干预人 设置 - 干预人自动选择当前用户*/
    private boolean autoOperator;
    /**
     *  1:并发
     *  3:整合
     *  2:串联
     */
    private int signRelationship ;
    /**
     *  加签范围描述 0 :所有干预人 1:所有的之前的干预人 2:所有的之后的干预人
     *  取值范围 0\1\2
     *
     */
    private int rangeType;

    /** 加签范围 */
    private int signRelationshipNew;


    /**
     * 抄送类型
     * 0:节点提交后抄送
     * 1:节点归档不通过退回自动抄送
     * 2:节点归档同意后抄送
     * 3:流程归档自动抄送
     * 4:流程归档不通过退回自动抄送
     */
    private int ccType;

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
     * Returns the comma-separated text unparsed, e.g. "24,25"; splitting it into ids is up to the
     * caller, and it is null when never set.
     */
    public String getTargetNodeIds() {
        return targetNodeIds;
    }

    public void setTargetNodeIds(String targetNodeIds) {
        this.targetNodeIds = targetNodeIds;
    }

    public boolean isModifyOperator() {
        return modifyOperator;
    }

    public void setModifyOperator(boolean modifyOperator) {
        this.modifyOperator = modifyOperator;
    }

    public boolean isAutoOperator() {
        return autoOperator;
    }

    public void setAutoOperator(boolean autoOperator) {
        this.autoOperator = autoOperator;
    }

    /**
     * The codes are not in order of meaning (1 concurrent, 2 serial, 3 combined), and the setter
     * stores any int without checking it.
     */
    public int getSignRelationship() {
        return signRelationship;
    }

    public void setSignRelationship(int signRelationship) {
        this.signRelationship = signRelationship;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    /**
     * No value list is given for this code; like the other ints it is 0 when unset and is stored
     * unchecked.
     */
    public int getSignRelationshipNew() {
        return signRelationshipNew;
    }

    public void setSignRelationshipNew(int signRelationshipNew) {
        this.signRelationshipNew = signRelationshipNew;
    }

    public int getCcType() {
        return ccType;
    }

    public void setCcType(int ccType) {
        this.ccType = ccType;
    }

    /**
     * In WfpAssignFlowBaseSetDTO a field of the same name is a List of String, while here it is a
     * single boolean, so copying between the two needs a conversion.
     */
    public boolean isSingleOperator() {
        return singleOperator;
    }

    public void setSingleOperator(boolean singleOperator) {
        this.singleOperator = singleOperator;
    }

    /** 仅允许一个操作人*/
    private boolean singleOperator;

    @Override
    public String toString() {
        return "WfpAddAssignFlowAloneDTO{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", targetNodeIds='" + targetNodeIds + '\'' +
                ", modifyOperator=" + modifyOperator +
                ", autoOperator=" + autoOperator +
                ", signRelationship=" + signRelationship +
                ", rangeType=" + rangeType +
                ", signRelationshipNew=" + signRelationshipNew +
                ", ccType=" + ccType +
                ", singleOperator=" + singleOperator +
                '}';
    }
}

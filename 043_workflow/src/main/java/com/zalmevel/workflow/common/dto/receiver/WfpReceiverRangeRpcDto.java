/*
 * Carries the receiver range settings of one node in one workflow across a remote call. The only
 * constructor takes both ids, so every instance starts with them set; the flags and scene start
 * false or 0, and modetype starts at -1. Two lists hold the settings: plain receiver range
 * entries, and advance groups that each pair receiver entries with operator entries. The lists are
 * stored by reference and stay null until set.
 */
package com.zalmevel.workflow.common.dto.receiver;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

public class WfpReceiverRangeRpcDto implements Serializable {

    /**
     * Serialized as a JSON string, so a long id beyond 2^53 survives JavaScript parsing intact;
     * nodeId below is handled the same way.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    private boolean isopen;
    private int scene;
    private boolean allowOperator;
    /**
     * Starts at -1 rather than 0, so a caller can tell a mode that was never set from one set to
     * 0.
     */
    private int modetype = -1;
    private boolean limitOperatorRange;

    /**
     * These two lists have package access, with no private modifier, unlike the other fields.
     */
    List<WfpReceiverRangeDtRpcDto> receiverRangeList;
    List<WfpReceiverRangeAdvanceRpcDto> receiverRangeAdList;

    public WfpReceiverRangeRpcDto(long workflowId, long nodeId) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
    }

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
     * Named getIsopen rather than isIsopen, so bean tools see a property called isopen, while
     * isAllowOperator below yields allowOperator.
     */
    public boolean getIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public boolean isAllowOperator() {
        return allowOperator;
    }

    public void setAllowOperator(boolean allowOperator) {
        this.allowOperator = allowOperator;
    }

    public int getModetype() {
        return modetype;
    }

    public void setModetype(int modetype) {
        this.modetype = modetype;
    }

    public boolean isLimitOperatorRange() {
        return limitOperatorRange;
    }

    public void setLimitOperatorRange(boolean limitOperatorRange) {
        this.limitOperatorRange = limitOperatorRange;
    }

    public List<WfpReceiverRangeDtRpcDto> getReceiverRangeList() {
        return receiverRangeList;
    }

    public void setReceiverRangeList(List<WfpReceiverRangeDtRpcDto> receiverRangeList) {
        this.receiverRangeList = receiverRangeList;
    }

    public List<WfpReceiverRangeAdvanceRpcDto> getReceiverRangeAdList() {
        return receiverRangeAdList;
    }

    public void setReceiverRangeAdList(List<WfpReceiverRangeAdvanceRpcDto> receiverRangeAdList) {
        this.receiverRangeAdList = receiverRangeAdList;
    }

    @Override
    public String toString() {
        return "WfpReceiverRangeRpcDto{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", isopen=" + isopen +
                ", scene=" + scene +
                ", allowOperator=" + allowOperator +
                ", modetype=" + modetype +
                ", limitOperatorRange=" + limitOperatorRange +
                ", receiverRangeList=" + receiverRangeList +
                ", receiverRangeAdList=" + receiverRangeAdList +
                '}';
    }
}

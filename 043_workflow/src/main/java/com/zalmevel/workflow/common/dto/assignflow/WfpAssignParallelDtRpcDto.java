/*
 * Pairs a node and a selected node with two lists of node IDs, one labelled mandatory and one
 * labelled mutually exclusive. It is a plain bean for Jackson and Java serialization and has no
 * logic of its own.
 */
package com.zalmevel.workflow.common.dto.assignflow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

/**
 * 流程并行审批后续路径的选择关系
 */
public class WfpAssignParallelDtRpcDto  implements Serializable {

    /**
     * Written to JSON as a string, like the other two single IDs, so 9007199254740993 keeps all
     * its digits in readers that use doubles.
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
    private long selectNodeId;
    /**
     * 必选节点
     */
    private List<Long> mustNodeList;
    /**
     * 互斥节点
     */
    private List<Long> noNodeList;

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

    public long getSelectNodeId() {
        return selectNodeId;
    }

    public void setSelectNodeId(long selectNodeId) {
        this.selectNodeId = selectNodeId;
    }

    /**
     * Both lists start as null rather than empty, so callers must check for null before iterating,
     * and the getters return the stored list itself. The Long elements have no string serializer,
     * so they go out as JSON numbers.
     */
    public List<Long> getMustNodeList() {
        return mustNodeList;
    }

    public void setMustNodeList(List<Long> mustNodeList) {
        this.mustNodeList = mustNodeList;
    }

    public List<Long> getNoNodeList() {
        return noNodeList;
    }

    public void setNoNodeList(List<Long> noNodeList) {
        this.noNodeList = noNodeList;
    }

    @Override
    public String toString() {
        return "WfpAssignParallelDtRpcDto{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", selectNodeId=" + selectNodeId +
                ", mustNodeList=" + mustNodeList +
                ", noNodeList=" + noNodeList +
                '}';
    }
}

/*
 * Describes one node in a flow chart: its id, type, attribute, name, status and flow type, the
 * operate log ids it came from, the highest operate round reached and whether it is the first
 * node. It also holds operator text, operator groups and operate entries. Only getOperateEntities
 * replaces a null list with an empty one. Groups and every other reference are returned as stored,
 * possibly null.
 */
package com.zalmevel.workflow.common.entity.core.view;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ChartNodeEntity implements Serializable {
    /**
     * nodeId goes to JSON as a string through ToStringSerializer, so large ids survive JavaScript
     * number parsing.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    private long nodeId;
    private WfpNodeType nodeType;
    private WfpNodeAttr nodeAttr;
    private String nodeName;
    private ChartNodeStatusEnum nodeStatusEnum;
    private ChartNodeFlowTypeEnum flowType;
    /**
     * Deprecated single-id form. fromOperateLogIds holds the ids as one string instead, and the
     * two fields are set independently with no syncing between them.
     */
    @Deprecated
    private long fromOperateLogId;
    private String fromOperateLogIds;
    private int maxRound; //处理到最大的操作轮次
    private boolean isFirstNode; //true是起始节点，false不是起始节点

    private String operator;
    private List<OperatorGroupEntity> groups;
    private List<OperateEntity> operateEntities;

    public boolean isFirstNode() {
        return isFirstNode;
    }

    public void setFirstNode(boolean firstNode) {
        isFirstNode = firstNode;
    }

    public int getMaxRound() {
        return maxRound;
    }

    public void setMaxRound(int maxRound) {
        this.maxRound = maxRound;
    }

    public long getFromOperateLogId() {
        return fromOperateLogId;
    }

    public void setFromOperateLogId(long fromOperateLogId) {
        this.fromOperateLogId = fromOperateLogId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public WfpNodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(WfpNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public WfpNodeAttr getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(WfpNodeAttr nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public ChartNodeStatusEnum getNodeStatusEnum() {
        return nodeStatusEnum;
    }

    public void setNodeStatusEnum(ChartNodeStatusEnum nodeStatusEnum) {
        this.nodeStatusEnum = nodeStatusEnum;
    }

    public ChartNodeFlowTypeEnum getFlowType() {
        return flowType;
    }

    public void setFlowType(ChartNodeFlowTypeEnum flowType) {
        this.flowType = flowType;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Unlike getOperateEntities, this returns null when no groups were set.
     */
    public List<OperatorGroupEntity> getGroups() {
        return groups;
    }

    public void setGroups(List<OperatorGroupEntity> groups) {
        this.groups = groups;
    }

    public List<OperateEntity> getOperateEntities() {
        // An ArrayList is created only when the field is null, and it is written back. The first
        // call and every later call therefore return the same list, and entries added through it
        // stay on the node.
        operateEntities = Optional.ofNullable(operateEntities).orElseGet(() -> new ArrayList<>());
        return operateEntities;
    }

    public void setOperateEntities(List<OperateEntity> operateEntities) {
        this.operateEntities = operateEntities;
    }

    public String getFromOperateLogIds() {
        return fromOperateLogIds;
    }

    public void setFromOperateLogIds(String fromOperateLogIds) {
        this.fromOperateLogIds = fromOperateLogIds;
    }
}

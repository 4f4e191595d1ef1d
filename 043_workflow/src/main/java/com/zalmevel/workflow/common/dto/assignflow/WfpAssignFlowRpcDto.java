/*
 * Carries a workflow node's assign-flow settings as a mutable bean for Jackson and Java
 * serialization, extending WfpAssignFlowBaseEntity. Unlike WfpAssignFlowAloneRpcDto, it has no
 * target node, and it adds an enable switch, a node range list with its type, and flags for
 * comments and the dialog. Values go in through setters in any order with no checks. Three flags
 * start as true and the list starts empty, so a freshly built object differs from an all-false
 * one. toString appends the parent's getSingleOperator value.
 */
package com.zalmevel.workflow.common.dto.assignflow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAssignFlowCCTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipNewEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowBaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 流程会签节点配置
 *
 */
public class WfpAssignFlowRpcDto extends WfpAssignFlowBaseEntity implements Serializable {


    /**
     * 流程类别序号
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;
    /**
     * 流程节点序号
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;
    /**
     * 启用会签
     */
    private boolean enable;
    /**
     * 适用范围
     */
    private int rangeType;
    /**
     * 自定义会签节点范围
     */
    private List<Long> nodeRangeList = new ArrayList<>();
    /**
     * 节点范围类型
     */
    private int  nodeRangeType;
    /**
     * 允许选择起始节点
     */
    private boolean autoFirstNode = true;
    /**
     * 允许修改会签处理人
     */
    private boolean  modifyOperator = true;
    /**
     * 允许默认选择处理人
     */
    private boolean  autoOperator = true;
    /**
     * 会签关系
     */
    private WfpSignRelationShipEnum signRelationship;
    /**
     * 启用分流意见
     */
    private boolean enableComments;

    /**
     * 总是显示分流意见，默认不开启
     */
    private boolean alwaysShowComments;

    /**
     * 表单会签-会签相互关系
     * */
    private WfpSignRelationShipNewEnum signRelationshipNew;

    /**
     * 表单会签-抄送设置
     * */
    private WfpAssignFlowCCTypeEnum ccType;

    /**
     * 批注意见支持节点独立配置
     * */
    private boolean enableNodeAlone;
    /**
     * 表单会签- 打开会签弹窗设置
     * */
    private boolean enableOpenDialog;

    /**
     * workflowId and nodeId go out in JSON as strings because the field annotations attach to
     * these getters and setters, which share the fields' names; for example, nodeId 42 is sent as
     * "42".
     */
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

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * rangeType and nodeRangeType are raw ints, stored without any range check.
     */
    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    /**
     * Returns the object's own list rather than a copy, so adding to the result changes this
     * object. The list starts as an empty ArrayList, but after setNodeRangeList(null) this getter
     * returns null.
     */
    public List<Long> getNodeRangeList() {
        return nodeRangeList;
    }

    /**
     * Keeps the caller's list by reference, so later edits the caller makes to that list show up
     * here too.
     */
    public void setNodeRangeList(List<Long> nodeRangeList) {
        this.nodeRangeList = nodeRangeList;
    }

    public int getNodeRangeType() {
        return nodeRangeType;
    }

    public void setNodeRangeType(int nodeRangeType) {
        this.nodeRangeType = nodeRangeType;
    }

    /**
     * autoFirstNode, modifyOperator and autoOperator start as true. When Jackson reads JSON that
     * omits them, they keep true, while the other booleans fall back to false.
     */
    public boolean isAutoFirstNode() {
        return autoFirstNode;
    }

    public void setAutoFirstNode(boolean autoFirstNode) {
        this.autoFirstNode = autoFirstNode;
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
     * signRelationship and signRelationshipNew are stored side by side and set independently;
     * either one may be null.
     */
    public WfpSignRelationShipEnum getSignRelationship() {
        return signRelationship;
    }

    public void setSignRelationship(WfpSignRelationShipEnum signRelationship) {
        this.signRelationship = signRelationship;
    }

    /**
     * enableComments and alwaysShowComments are separate flags, and nothing here turns one on when
     * the other is set.
     */
    public boolean isEnableComments() {
        return enableComments;
    }

    public void setEnableComments(boolean enableComments) {
        this.enableComments = enableComments;
    }

    public boolean isAlwaysShowComments() {
        return alwaysShowComments;
    }

    public void setAlwaysShowComments(boolean alwaysShowComments) {
        this.alwaysShowComments = alwaysShowComments;
    }

    public WfpSignRelationShipNewEnum getSignRelationshipNew() {
        return signRelationshipNew;
    }

    public void setSignRelationshipNew(WfpSignRelationShipNewEnum signRelationshipNew) {
        this.signRelationshipNew = signRelationshipNew;
    }

    public WfpAssignFlowCCTypeEnum getCcType() {
        return ccType;
    }

    public void setCcType(WfpAssignFlowCCTypeEnum ccType) {
        this.ccType = ccType;
    }

    public boolean isEnableNodeAlone() {
        return enableNodeAlone;
    }

    public void setEnableNodeAlone(boolean enableNodeAlone) {
        this.enableNodeAlone = enableNodeAlone;
    }

    public boolean isEnableOpenDialog() {
        return enableOpenDialog;
    }

    public void setEnableOpenDialog(boolean enableOpenDialog) {
        this.enableOpenDialog = enableOpenDialog;
    }

    @Override
    public String toString() {
        // Prints nodeRangeList through its own toString, for example [3, 7], or null if the list
        // was cleared, and ends with the parent's getSingleOperator value.
        return "WfpAssignFlowRpcDto{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", enable=" + enable +
                ", rangeType=" + rangeType +
                ", nodeRangeList=" + nodeRangeList +
                ", nodeRangeType=" + nodeRangeType +
                ", autoFirstNode=" + autoFirstNode +
                ", modifyOperator=" + modifyOperator +
                ", autoOperator=" + autoOperator +
                ", signRelationship=" + signRelationship +
                ", enableComments=" + enableComments +
                ", alwaysShowComments=" + alwaysShowComments +
                ", signRelationshipNew=" + signRelationshipNew +
                ", ccType=" + ccType +
                ", enableNodeAlone=" + enableNodeAlone +
                ", enableOpenDialog=" + enableOpenDialog +
                ", singleOperator=" +  super.getSingleOperator() +
                '}';
    }
}

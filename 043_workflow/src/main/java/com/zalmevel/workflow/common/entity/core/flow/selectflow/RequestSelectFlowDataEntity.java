/*
 * Describes one target node that a request is routed to: the node id, its operators and cc
 * receivers, sign order, cc settings and flags about how the routing was built.
 * NodeStartInfoEntity fills the node, operator, cc and modify fields of a new instance, and
 * RequestSelectFlowParamEntity sorts lists of these by isModifyOperator. The class only holds
 * state through getters and setters and is Serializable for transport.
 */
package com.zalmevel.workflow.common.entity.core.flow.selectflow;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomOperatorTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel(description = "指定流转指定节点的数据对象")
public class RequestSelectFlowDataEntity implements Serializable {

    /**
     * ToStringSerializer writes the id as a JSON string, so large long values keep full precision
     * in JavaScript clients that parse numbers as doubles.
     */
    @ApiModelProperty("指定流转节点ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    @ApiModelProperty("指定流转节点操作者")
    private List<RequestOperatorEntity> nodeOperators;

    @ApiModelProperty("自定义指定流转-操作者类型")
    private CustomOperatorTypeEnum operatorType;

    @ApiModelProperty("操作者-表单上下文id")
    private long receiverContextId;

    @ApiModelProperty("指定流转节点操作者-会签数据")
    private int signOrder;


    @ApiModelProperty("指定流转节点抄送操作者")
    private List<RequestOperatorEntity> nodeCCOperators;

    @ApiModelProperty("抄送接受人-表单上下文id")
    private long ccReceiverContextId;

    /**
     * Held as a boolean, so JSON carries true or false; NodeStartInfoEntity sets it to true only
     * when ccType equals the SUBMIT code.
     */
    @ApiModelProperty("指定流转节点抄送操作者-是否可提交 1：可提交， 0：不可提交")
    private boolean needSubmit;

    @ApiModelProperty("抄送设置: 0用户选择 1不启用 2抄送需提交 3抄送不需提交 4:操作者设置")
    private int ccType;
    /**
     * Defaults to true, so an instance built without calling setModifyOperator lands in the
     * can-modify list of RequestSelectFlowParamEntity.splitSelectNextFlowData.
     */
    @ApiModelProperty("是否允许修改节点操作者,默认允许修改")
    private boolean modifyOperator = true;

    /**
     * A boxed Integer, so it can be null when no flow type was chosen, unlike the primitive fields
     * that default to 0.
     */
    @ApiModelProperty("节点流转方式:0流转至下一节点 2回到本节点")
    private Integer flowType;

    @ApiModelProperty("是否是节点启动构建的指定流转对象")
    private boolean isStartNode;

    @ApiModelProperty("节点等待信息")
    private NodeStartInfoEntity nodeStartInfoEntity;

    @JsonProperty("isForkStart")
    @ApiModelProperty("是否提交到分流点")
    private boolean isForkStart = false;

    public boolean isForkStart() {
        return isForkStart;
    }

    public void setForkStart(boolean forkStart) {
        isForkStart = forkStart;
    }

    public long getReceiverContextId() {
        return receiverContextId;
    }

    public void setReceiverContextId(long receiverContextId) {
        this.receiverContextId = receiverContextId;
    }

    public long getCcReceiverContextId() {
        return ccReceiverContextId;
    }

    public void setCcReceiverContextId(long ccReceiverContextId) {
        this.ccReceiverContextId = ccReceiverContextId;
    }

    public boolean isModifyOperator() {
        return modifyOperator;
    }

    public void setModifyOperator(boolean modifyOperator) {
        this.modifyOperator = modifyOperator;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Returns the stored list itself, so callers that add to it change this entity.
     */
    public List<RequestOperatorEntity> getNodeOperators() {
        return nodeOperators;
    }

    public void setNodeOperators(List<RequestOperatorEntity> nodeOperators) {
        this.nodeOperators = nodeOperators;
    }

    public int getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(int signOrder) {
        this.signOrder = signOrder;
    }

    public List<RequestOperatorEntity> getNodeCCOperators() {
        return nodeCCOperators;
    }

    public void setNodeCCOperators(List<RequestOperatorEntity> nodeCCOperators) {
        this.nodeCCOperators = nodeCCOperators;
    }

    public boolean isNeedSubmit() {
        return needSubmit;
    }

    public void setNeedSubmit(boolean needSubmit) {
        this.needSubmit = needSubmit;
    }

    public int getCcType() {
        return ccType;
    }

    public void setCcType(int ccType) {
        this.ccType = ccType;
    }

    public Integer getFlowType() {
        return flowType;
    }

    public void setFlowType(Integer flowType) {
        this.flowType = flowType;
    }

    public boolean isStartNode() {
        return isStartNode;
    }

    public void setStartNode(boolean startNode) {
        isStartNode = startNode;
    }

    public NodeStartInfoEntity getNodeStartInfoEntity() {
        return nodeStartInfoEntity;
    }

    /**
     * NodeStartInfoEntity.transToRequestSelectFlowDataEntity does not fill this, so it stays null
     * unless a caller sets it.
     */
    public void setNodeStartInfoEntity(NodeStartInfoEntity nodeStartInfoEntity) {
        this.nodeStartInfoEntity = nodeStartInfoEntity;
    }

    public CustomOperatorTypeEnum getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(CustomOperatorTypeEnum operatorType) {
        this.operatorType = operatorType;
    }
}

/*
 * Describes the intervene action of a custom node menu button: which node is targeted, who handles
 * it and in what sign order, flags for extra node actions and sub-requests, and optional cc
 * receivers. Handlers and cc receivers each have two forms, a string of ids or a form field id
 * with its type and name, alongside an operatorType and a ccType enum. A new instance starts with
 * NODE_OPERATOR_SET handlers, ccType DISABLE and operatorCanIntervene 0, while signOrder stays
 * null until set. All members are plain getter/setter pairs with no validation.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomCcTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomOperatorTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomSignOrderEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * <p>
 * 节点自定义按钮设置-干预节点动作配置
 * </p>
 */
@ApiModel("自定义按钮干预动作")
@ElogTransform(tablename = "wfp_custommenu_intervention", name = "自定义按钮干预动作表", labelId = 240335)
public class WfpCustomMenuInterventionEntity extends BaseEntity implements Serializable {

    /**
     * Must stay unchanged for previously serialized instances to deserialize; a new value makes
     * older bytes fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2123457415421784577L;

    @ApiModelProperty("动作id")
    @ElogTransform(name = "动作id", labelId = 70378)
    @JsonSerialize(using = ToStringSerializer.class)
    private long actionId;

    @ApiModelProperty("干预节点id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "干预节点id", labelId = 240313)
    private long targetNodeId;
    @ApiModelProperty("审批人员类型")
    @ElogTransform(name = "审批人员类型", labelId = 13553)
    private CustomOperatorTypeEnum operatorType = CustomOperatorTypeEnum.NODE_OPERATOR_SET;

    @ApiModelProperty("节点处理人")
    @ElogTransform(name = "节点处理人", labelId = 32488)
    private String operators;

    @ApiModelProperty("表单字段")
    @ElogTransform(name = "表单字段", labelId = 57960)
    @JsonSerialize(using = ToStringSerializer.class)
    private long interveneReceiverField;

    private String interveneReceiverFieldType;
    private String interveneReceiverFieldName;

    @ApiModelProperty("会签关系")
    @ElogTransform(name = "会签关系", labelId = 57999)
    private CustomSignOrderEnum signOrder;

    @ApiModelProperty("执行节点附加操作")
    @ElogTransform(name = "执行节点附加操作", labelId = 121503)
    private int executeAction;
    @ApiModelProperty("触发子流程")
    @ElogTransform(name = "触发子流程", labelId = 65944)
    private int triggerSubRequest;

    @ApiModelProperty("干预抄送人类型 0 ：不启用，1：节点操作者设置  2：指定人员")
    private CustomCcTypeEnum ccType = CustomCcTypeEnum.DISABLE;

    @ApiModelProperty("干预指定抄送接收人，多人以\",\"分割")
    private String ccReceiverIds;

    @ApiModelProperty("表单字段")
    @ElogTransform(name = "表单字段", labelId = 57960)
    @JsonSerialize(using = ToStringSerializer.class)
    private long interveneCcReceiverField;

    private String interveneCcReceiverFieldType;
    private String interveneCcReceiverFieldName;

    @ApiModelProperty("干预指定抄送接收人是否需要批注 0：不需要 1：需要")
    private int ccSubmit;

    @ApiModelProperty("节点操作者可干预")
    @ElogTransform(name = "节点操作者可干预", labelId = 275624)
    private int operatorCanIntervene = 0;

    public String getInterveneReceiverFieldType() {
        return interveneReceiverFieldType;
    }

    public void setInterveneReceiverFieldType(String interveneReceiverFieldType) {
        this.interveneReceiverFieldType = interveneReceiverFieldType;
    }

    public String getInterveneCcReceiverFieldType() {
        return interveneCcReceiverFieldType;
    }

    public void setInterveneCcReceiverFieldType(String interveneCcReceiverFieldType) {
        this.interveneCcReceiverFieldType = interveneCcReceiverFieldType;
    }

    public long getInterveneCcReceiverField() {
        return interveneCcReceiverField;
    }

    public void setInterveneCcReceiverField(long interveneCcReceiverField) {
        this.interveneCcReceiverField = interveneCcReceiverField;
    }

    public long getInterveneReceiverField() {
        return interveneReceiverField;
    }

    public void setInterveneReceiverField(long interveneReceiverField) {
        this.interveneReceiverField = interveneReceiverField;
    }

    public CustomOperatorTypeEnum getOperatorType() {
        return operatorType;
    }

    /**
     * Accepts null with no check, which replaces the NODE_OPERATOR_SET default; nothing in this
     * class restores it.
     */
    public void setOperatorType(CustomOperatorTypeEnum operatorType) {
        this.operatorType = operatorType;
    }

    public int getOperatorCanIntervene() {
        return operatorCanIntervene;
    }

    public void setOperatorCanIntervene(int operatorCanIntervene) {
        this.operatorCanIntervene = operatorCanIntervene;
    }

    public CustomCcTypeEnum getCcType() {
        return ccType;
    }

    /**
     * As with setOperatorType, null is stored as given and overwrites the DISABLE default.
     */
    public void setCcType(CustomCcTypeEnum ccType) {
        this.ccType = ccType;
    }

    public String getCcReceiverIds() {
        return ccReceiverIds;
    }

    public void setCcReceiverIds(String ccReceiverIds) {
        this.ccReceiverIds = ccReceiverIds;
    }

    public int getCcSubmit() {
        return ccSubmit;
    }

    public void setCcSubmit(int ccSubmit) {
        this.ccSubmit = ccSubmit;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public long getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(long targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public CustomSignOrderEnum getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(CustomSignOrderEnum signOrder) {
        this.signOrder = signOrder;
    }

    public int getExecuteAction() {
        return executeAction;
    }

    public void setExecuteAction(int executeAction) {
        this.executeAction = executeAction;
    }

    public int getTriggerSubRequest() {
        return triggerSubRequest;
    }

    public void setTriggerSubRequest(int triggerSubRequest) {
        this.triggerSubRequest = triggerSubRequest;
    }

    public String getInterveneReceiverFieldName() {
        return interveneReceiverFieldName;
    }

    public void setInterveneReceiverFieldName(String interveneReceiverFieldName) {
        this.interveneReceiverFieldName = interveneReceiverFieldName;
    }

    public String getInterveneCcReceiverFieldName() {
        return interveneCcReceiverFieldName;
    }

    public void setInterveneCcReceiverFieldName(String interveneCcReceiverFieldName) {
        this.interveneCcReceiverFieldName = interveneCcReceiverFieldName;
    }
}

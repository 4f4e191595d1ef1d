package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomOperatorTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomSelectFlowCcSignOrderEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomSelectFlowSignOrderEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 自定义按钮指定流转动作
 */
@ApiModel("自定义按钮指定流转动作")
@ElogTransform(tablename = "wfp_custommenu_selectflow", name = "自定义菜单指定流转动作表", labelId = 240333)
public class WfpCustomMenuSelectFLowEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1232549745254251787L;

    /**
     * Links this record to its action; like the other long ids here it goes out as a JSON string,
     * so large values keep full precision in JavaScript.
     */
    @ApiModelProperty("动作id")
    @ElogTransform(name = "动作id", labelId = 70378)
    @JsonSerialize(using = ToStringSerializer.class)
    private long actionId;

    /**
     * Id of the node the button sends the flow to; it is logged under its own label, and the name,
     * type and attribute fields that follow are not.
     */
    @ApiModelProperty("节点Id")
    @ElogTransform(name = "节点Id", labelId = 70186)
    @JsonSerialize(using = ToStringSerializer.class)
    private long targetNodeId;

    /**
     * targetNodeName, nodeType and nodeAttr have Swagger descriptions but no ElogTransform
     * metadata, unlike targetNodeId.
     */
    @ApiModelProperty("节点名称")
    private String targetNodeName;

    @ApiModelProperty("节点类型")
    private int nodeType;

    @ApiModelProperty("节点属性")
    private int nodeAttr;

    @ApiModelProperty("审批人员类型")
    @ElogTransform(name = "审批人员类型", labelId = 13553)
    private CustomOperatorTypeEnum operatorType;

    @ApiModelProperty("审批人员")
    @ElogTransform(name = "审批人员", labelId = 17106)
    private String operators;

    /**
     * Form field id for approvers, sent as a JSON string; its type and name are kept in the two
     * plain String fields below, which have no annotations.
     */
    @ApiModelProperty("表单字段")
    @ElogTransform(name = "表单字段", labelId = 57960)
    @JsonSerialize(using = ToStringSerializer.class)
    private long receiverField;
    private String receiverFieldType;
    private String receiverFieldName;

    /**
     * Sign order for the approvers, held as CustomSelectFlowSignOrderEnum; it stays null until
     * set.
     */
    @ApiModelProperty("会签关系")
    @ElogTransform(name = "会签关系", labelId = 57999)
    private CustomSelectFlowSignOrderEnum signOrder;

    @ApiModelProperty("抄送人员")
    @ElogTransform(name = "抄送人员", labelId = 240319)
    private String ccOperators;

    /**
     * Form field id for copy recipients; it is logged under the same display name and label id as
     * receiverField.
     */
    @ApiModelProperty("表单字段")
    @ElogTransform(name = "表单字段", labelId = 57960)
    @JsonSerialize(using = ToStringSerializer.class)
    private long ccReceiverField;
    private String ccReceiverFieldType;
    private String ccReceiverFieldName;
    /**
     * Uses its own enum type, CustomSelectFlowCcSignOrderEnum, separate from the approvers' sign
     * order.
     */
    @ApiModelProperty("抄送需批注")
    @ElogTransform(name = "抄送需批注", labelId = 64686)
    private CustomSelectFlowCcSignOrderEnum ccFeed;

    /**
     * Starts at 1 on each new instance, so a JSON body or caller that never sets it leaves it at 1
     * rather than the int default of 0.
     */
    @ApiModelProperty("自动带出节点操作者")
    @ElogTransform(name = "自动带出节点操作者", labelId = 262388)
    private int autoBringOperator = 1;

    /**
     * Accessors are plain get/set pairs with no checks; null strings and zero ids pass through
     * unchanged.
     */
    public String getReceiverFieldType() {
        return receiverFieldType;
    }

    public void setReceiverFieldType(String receiverFieldType) {
        this.receiverFieldType = receiverFieldType;
    }

    public String getCcReceiverFieldType() {
        return ccReceiverFieldType;
    }

    public void setCcReceiverFieldType(String ccReceiverFieldType) {
        this.ccReceiverFieldType = ccReceiverFieldType;
    }

    public long getReceiverField() {
        return receiverField;
    }

    public void setReceiverField(long receiverField) {
        this.receiverField = receiverField;
    }

    public long getCcReceiverField() {
        return ccReceiverField;
    }

    public void setCcReceiverField(long ccReceiverField) {
        this.ccReceiverField = ccReceiverField;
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

    public String getTargetNodeName() {
        return targetNodeName;
    }

    public void setTargetNodeName(String targetNodeName) {
        this.targetNodeName = targetNodeName;
    }

    public CustomOperatorTypeEnum getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(CustomOperatorTypeEnum operatorType) {
        this.operatorType = operatorType;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public CustomSelectFlowSignOrderEnum getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(CustomSelectFlowSignOrderEnum signOrder) {
        this.signOrder = signOrder;
    }

    public String getCcOperators() {
        return ccOperators;
    }

    public void setCcOperators(String ccOperators) {
        this.ccOperators = ccOperators;
    }

    public CustomSelectFlowCcSignOrderEnum getCcFeed() {
        return ccFeed;
    }

    public void setCcFeed(CustomSelectFlowCcSignOrderEnum ccFeed) {
        this.ccFeed = ccFeed;
    }

    public int getAutoBringOperator() {
        return autoBringOperator;
    }

    public void setAutoBringOperator(int autoBringOperator) {
        this.autoBringOperator = autoBringOperator;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(int nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    public String getReceiverFieldName() {
        return receiverFieldName;
    }

    public void setReceiverFieldName(String receiverFieldName) {
        this.receiverFieldName = receiverFieldName;
    }

    public String getCcReceiverFieldName() {
        return ccReceiverFieldName;
    }

    public void setCcReceiverFieldName(String ccReceiverFieldName) {
        this.ccReceiverFieldName = ccReceiverFieldName;
    }
}

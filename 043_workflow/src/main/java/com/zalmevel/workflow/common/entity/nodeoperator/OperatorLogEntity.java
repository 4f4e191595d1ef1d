/*
 * Carries one operator group's settings for operator logging and API output: the group, node,
 * workflow and batch ids, plus text for the group type, item name and level, countersign settings,
 * several kinds of conditions, batch order, enabled state, execution order and exclusions.
 * Swagger's ApiModelProperty labels each field in the generated API docs, and each ElogTransform
 * gives a field a name and labelId for the elog component. The class only holds values; each
 * getter returns its field and each setter stores its argument without checks.
 */
package com.zalmevel.workflow.common.entity.nodeoperator;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * @Description:操作者日志日志
 */
@ApiModel(value = "操作者")
@ElogTransform(name = "操作者", labelId = 57444)
public class OperatorLogEntity implements Serializable {

    /**
     * ToStringSerializer makes Jackson write this long as a JSON string, for example 123 becomes
     * "123", so ids above 2^53 keep every digit in JavaScript clients; nodeId, workflowId and
     * groupDetailId below are written the same way.
     */
    @ApiModelProperty(value = "主键")
    @ElogTransform(name = "主键", labelId = 11163)
    @JsonSerialize(using= ToStringSerializer.class)
    private long groupId;

    @ApiModelProperty(value = "操作组名称")
    @ElogTransform(name = "操作组名称", labelId = 64691)
    private String groupName;

    /**
     * Like the other id fields, nodeId is a primitive long that starts at 0, so an unset id reads
     * the same as an id set to 0.
     */
    @ApiModelProperty(value = "节点id")
    @ElogTransform(name = "节点id", labelId = 70186)
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;

    @ApiModelProperty(value = "审批流id")
    @ElogTransform(name = "审批流id", labelId = 72879)
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;

    @ApiModelProperty(value = "批次ID")
    @ElogTransform(name = "批次ID", labelId = 75855)
    @JsonSerialize(using= ToStringSerializer.class)
    private long groupDetailId;

    /**
     * groupType, itemName, itemLevel and signOrder are free text; nothing here limits them to a
     * fixed set of values.
     */
    @ApiModelProperty(value = "类型")
    @ElogTransform(name = "类型", labelId = 53492)
    private String groupType;

    @ApiModelProperty(value = "名称")
    @ElogTransform(name = "名称", labelId = 56186)
    private String itemName;

    @ApiModelProperty(value = "级别")
    @ElogTransform(name = "级别", labelId = 64714)
    private String itemLevel;

    @ApiModelProperty(value = "会签属性")
    @ElogTransform(name = "会签属性", labelId = 64712)
    private String signOrder;



    /**
     * conditionCn and the condition fields after it hold already-formatted text; no condition is
     * parsed or evaluated in this class.
     */
    @ApiModelProperty(value = "批次条件")
    @ElogTransform(name = "批次条件", labelId = 64716)
    private String conditionCn;

    @ApiModelProperty(value = "上级逐级审批条件")
    @ElogTransform(name = "上级逐级审批条件", labelId = 75895)
    private String endApproversCondition;

    @ApiModelProperty(value = "业务表单条件")
    @ElogTransform(name = "业务表单条件", labelId = 64702)
    private String matrixRuleCondition;

    /**
     * matrixRuleCondition carries the business form condition label and matrixRuleCondition1 the
     * matrix condition label, so the numbered field is a separate value, not a copy of the one
     * above.
     */
    @ApiModelProperty(value = "矩阵条件")
    @ElogTransform(name = "矩阵条件", labelId = 109844)
    private String matrixRuleCondition1;

    /**
     * The only field with an initializer: getOrders on a new object returns an empty string, while
     * every other String here starts as null; setOrders(null) still stores null.
     */
    @ApiModelProperty(value = "批次")
    @ElogTransform(name = "批次", labelId = 61595)
    private String orders = "";

    /**
     * Stored as a String, but valuesKVPairs only has entries for the texts "0" and "1", each
     * mapped to another code; any other text has no entry in that map.
     */
    @ApiModelProperty(value = "启用")
    @ElogTransform(name = "启用", labelId = 107, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private String isOpen;

    @ApiModelProperty(value = "依次逐个处理自定义顺序")
    @ElogTransform(name = "依次逐个处理自定义顺序", labelId = 145179)
    private String executeOrdersCN;

    @ApiModelProperty(value = "排除")
    @ElogTransform(name = "排除", labelId = 58121)
    private String excludeSetCN;

    /**
     * organizeSignOrder and detailSignOrder are set and read on their own; no setter here keeps
     * them in step with signOrder.
     */
    @ApiModelProperty(value = "组织内会签关系补充")
    @ElogTransform(name = "组织内会签关系补充", labelId = 225509)
    private String organizeSignOrder;

    @ApiModelProperty(value = "明细行会签关系补充")
    @ElogTransform(name = "明细行会签关系补充", labelId = 229176)
    private String detailSignOrder;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getGroupDetailId() {
        return groupDetailId;
    }

    public void setGroupDetailId(long groupDetailId) {
        this.groupDetailId = groupDetailId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemLevel() {
        return itemLevel;
    }

    public void setItemLevel(String itemLevel) {
        this.itemLevel = itemLevel;
    }

    public String getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(String signOrder) {
        this.signOrder = signOrder;
    }

    public String getConditionCn() {
        return conditionCn;
    }

    public void setConditionCn(String conditionCn) {
        this.conditionCn = conditionCn;
    }

    public String getEndApproversCondition() {
        return endApproversCondition;
    }

    public void setEndApproversCondition(String endApproversCondition) {
        this.endApproversCondition = endApproversCondition;
    }

    public String getMatrixRuleCondition() {
        return matrixRuleCondition;
    }

    public void setMatrixRuleCondition(String matrixRuleCondition) {
        this.matrixRuleCondition = matrixRuleCondition;
    }

    public String getMatrixRuleCondition1() {
        return matrixRuleCondition1;
    }

    public void setMatrixRuleCondition1(String matrixRuleCondition1) {
        this.matrixRuleCondition1 = matrixRuleCondition1;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getExecuteOrdersCN() {
        return executeOrdersCN;
    }

    public void setExecuteOrdersCN(String executeOrdersCN) {
        this.executeOrdersCN = executeOrdersCN;
    }

    public String getExcludeSetCN() {
        return excludeSetCN;
    }

    public void setExcludeSetCN(String excludeSetCN) {
        this.excludeSetCN = excludeSetCN;
    }

    public String getOrganizeSignOrder() {
        return organizeSignOrder;
    }

    public void setOrganizeSignOrder(String organizeSignOrder) {
        this.organizeSignOrder = organizeSignOrder;
    }

    public String getDetailSignOrder() {
        return detailSignOrder;
    }

    public void setDetailSignOrder(String detailSignOrder) {
        this.detailSignOrder = detailSignOrder;
    }
}

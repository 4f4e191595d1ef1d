/*
 * Serializable bean that flattens a rule set's settings into Strings for change logging: the
 * workflow and node names, the rule name and relation, how pass and no-pass are handled, the
 * reject types, the order, the remark and open flags, and the owner's name. Its fields track those
 * of WfpSmartBase, but as text, where the base keeps int codes, a double order and ids. Every
 * field has a Swagger description and an ElogTransform name. Each getter and setter pair only
 * copies one value.
 */
package com.zalmevel.workflow.common.entity.smart;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("智能审批规则设置")
@ElogTransform(name = "智能审批规则设置",labelId = 101546)
public class SmartRecordLogEntity implements Serializable {
    /**
     * The key has ignore = true in its ElogTransform. Jackson writes it as a JSON string, so a
     * long id keeps every digit in JavaScript clients.
     */
    @ApiModelProperty("主键")
    @ElogTransform(name = "主键",labelId = 11163,ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long smartBaseId;

    /**
     * The workflow and node are held by name here, where WfpSmartBase holds workflowId and
     * nodeIds.
     */
    @ApiModelProperty("审批流名称")
    @ElogTransform(name = "审批流名称", labelId = 55572)
    private String workflowName;

    @ApiModelProperty("审批节点")
    @ElogTransform(name = "审批节点", labelId = 31251)
    private String nodeName;

    @ApiModelProperty("审批规则名称")
    @ElogTransform(name = "审批规则名称", labelId = 133683)
    private String ruleName;

    @ApiModelProperty("规则间关系")
    @ElogTransform(name = "规则间关系", labelId = 81021)
    private String ruleRelation;

    /**
     * The pass and no-pass outcomes each split into a handling type and a reject type. They are
     * text here and int codes in WfpSmartBase.
     */
    @ApiModelProperty("合规处理方式")
    @ElogTransform(name = "合规处理方式", labelId = 133750)
    private String passedType;

    @ApiModelProperty("合规退回方式")
    @ElogTransform(name = "合规退回方式", labelId = 139053)
    private String passedRejectType;

    @ApiModelProperty("不合规处理方式")
    @ElogTransform(name = "不合规处理方式", labelId = 90557)
    private String noPassType;

    @ApiModelProperty("不合规退回方式")
    @ElogTransform(name = "不合规退回方式")
    private String noPassRejectType;

    /**
     * orders is a String here, whereas WfpSmartBase stores a double, so sorting two values as text
     * puts "10" before "9".
     */
    @ApiModelProperty("规则判断顺序")
    @ElogTransform(name = "规则判断顺序", labelId = 133751)
    private String orders;

    /**
     * isShowRemark and isOpen are Strings as well, so null means unset and any text is accepted;
     * nothing here limits them to two values.
     */
    @ApiModelProperty("规则校验结果显示在签字意见中")
    @ElogTransform(name = "规则校验结果显示在签字意见中", labelId = 135260)
    private String isShowRemark;

    @ApiModelProperty("启用智能审批")
    @ElogTransform(name = "启用智能审批", labelId = 135259)
    private String isOpen;

    /**
     * Names the rule's owner; WfpSmartBase holds the matching userId.
     */
    @ApiModelProperty("审批规则所属人员")
    @ElogTransform(name = "审批规则所属人员", labelId = 133684)
    private String userName;

    /**
     * Returns 0 when the key was never set, since the field is a primitive long.
     */
    public long getSmartBaseId() {
        return smartBaseId;
    }

    public void setSmartBaseId(long smartBaseId) {
        this.smartBaseId = smartBaseId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getPassedType() {
        return passedType;
    }

    public void setPassedType(String passedType) {
        this.passedType = passedType;
    }

    /**
     * The accessors do not follow field order; for example, setNoPassType comes after the
     * reject-type accessors.
     */
    public String getNoPassType() {
        return noPassType;
    }

    public String getPassedRejectType() {
        return passedRejectType;
    }

    public void setPassedRejectType(String passedRejectType) {
        this.passedRejectType = passedRejectType;
    }

    public String getNoPassRejectType() {
        return noPassRejectType;
    }

    public void setNoPassRejectType(String noPassRejectType) {
        this.noPassRejectType = noPassRejectType;
    }

    public void setNoPassType(String noPassType) {
        this.noPassType = noPassType;
    }

    public String getOrders() {
        return orders;
    }

    public String getIsShowRemark() {
        return isShowRemark;
    }

    public void setIsShowRemark(String isShowRemark) {
        this.isShowRemark = isShowRemark;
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

    public String getRuleRelation() {
        return ruleRelation;
    }

    public void setRuleRelation(String ruleRelation) {
        this.ruleRelation = ruleRelation;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

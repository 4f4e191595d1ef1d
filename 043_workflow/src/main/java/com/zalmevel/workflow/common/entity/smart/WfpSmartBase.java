/*
 * Serializable record of one rule set bound to a workflow. It holds the node scope, the rule name,
 * the order, an on/off flag, how rules combine, what happens on pass and no-pass, and whether
 * results appear in the signing remark, plus owner, audit and tenant fields. Modes and switches
 * are plain int codes, and no setter checks their range. SmartRecordLogEntity carries the same
 * settings as Strings. No long here uses ToStringSerializer.
 */
package com.zalmevel.workflow.common.entity.smart;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfpSmartBase implements Serializable {

    /**
     * id and workflowId are primitive longs, so an unset one reads as 0 rather than null.
     */
    private long id;
    private long workflowId;
    /**
     * 是否全部节点
     */
    private int isAllNode;
    /**
     * 节点组成字符串
     */
    private String nodeIds;
    /**
     * 规则名称
     */
    private String ruleName;
    /**
     * 规则顺序
     */
    private double orders;
    /**
     * 是否启用
     */
    private int isOpen;
    /**
     * 规则间逻辑关系
     */
    private int ruleRelation;
    /**
     * 合规处理方式
     */
    private int passedType;
    /**
     * 合规退回类型
     */
    private int passedRejectType;
    /**
     * 不合规处理方式
     */
    private int noPassType;
    /**
     * 不合规退回类型
     */
    private int noPassRejectType;
    /**
     * 规则检验结果是否显示在签字意见中
     */
    private int isShowRemark;
    /**
     * 用户Id
     */
    private long userId;
    /**
     * Both times start null until set, while creator starts at 0.
     */
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    /**
     * deleteType and dataSrc are int codes that default to 0; tenantKey starts null.
     */
    private int deleteType;
    private String tenantKey;
    private int dataSrc;
    // 简单模式开关
    private Boolean simpleMode;
    /**
     * requestId is a String, unlike the long ids above, so it can carry any text.
     */
    private String requestId;
    /**
     * The no-arg constructor leaves every field at its default, so callers build an instance
     * through the setters.
     */
    public WfpSmartBase() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * isAllNode is kept separate from nodeIds, and this class does not keep the two consistent.
     */
    public int getIsAllNode() {
        return isAllNode;
    }

    public void setIsAllNode(int isAllNode) {
        this.isAllNode = isAllNode;
    }

    public String getNodeIds() {
        return nodeIds;
    }

    public void setNodeIds(String nodeIds) {
        this.nodeIds = nodeIds;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * The order is a double, so a value like 1.5 can sit between rules at 1 and 2 without
     * renumbering, as long as callers sort numerically.
     */
    public double getOrders() {
        return orders;
    }

    public void setOrders(double orders) {
        this.orders = orders;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getRuleRelation() {
        return ruleRelation;
    }

    public void setRuleRelation(int ruleRelation) {
        this.ruleRelation = ruleRelation;
    }

    public int getPassedType() {
        return passedType;
    }

    public void setPassedType(int passedType) {
        this.passedType = passedType;
    }

    public int getPassedRejectType() {
        return passedRejectType;
    }

    public void setPassedRejectType(int passedRejectType) {
        this.passedRejectType = passedRejectType;
    }

    public int getNoPassType() {
        return noPassType;
    }

    public void setNoPassType(int noPassType) {
        this.noPassType = noPassType;
    }

    public int getNoPassRejectType() {
        return noPassRejectType;
    }

    public void setNoPassRejectType(int noPassRejectType) {
        this.noPassRejectType = noPassRejectType;
    }

    public int getIsShowRemark() {
        return isShowRemark;
    }

    public void setIsShowRemark(int isShowRemark) {
        this.isShowRemark = isShowRemark;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }

    /**
     * Boolean rather than boolean, so simple mode has three states: true, false, and null when
     * never set. Unboxing a null result into a boolean throws a NullPointerException.
     */
    public Boolean getSimpleMode() {
        return simpleMode;
    }

    public void setSimpleMode(Boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}

/*
 * Holds one conformance rule as a plain mutable bean: its name, description and pass/fail tips, a
 * link to a condition set, its source, sort position, on/off switch and audit fields, with one
 * getter and one setter per field. The only logic is in getEventType, which turns a null into an
 * empty string. Four long fields (id, cptBaseId, conditionKey, creator) are written by Jackson as
 * JSON strings. The other long ids, such as workflowId, srcId, userId, esbId and customDataId, are
 * written as JSON numbers.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * No constructor is declared, so a new instance starts with every number at 0, open false and
 * every object field null; nonCompliance is also set to 0 explicitly.
 */
public class ConformanceSetEntity implements Serializable {

    //主键
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;

    //cpt_base主键
    @JsonSerialize(using= ToStringSerializer.class)
    private long cptBaseId;

    //规则名称
    private String ruleName;

    //规则说明
    private String ruleDesc;

    //规则通过提示
    private String rulePassTip;

    //规则未通过提示
    private String ruleNoPassTip;

    //条件集的id
    @JsonSerialize(using= ToStringSerializer.class)
    private long conditionKey;

    /**
     * Plain int code with no range check in its setter, so any int is stored; an instance never
     * given a value holds 0, as srcType does.
     */
    private int processType;

    private int srcType;

    //是否开启
    private boolean open;

    /**
     * Unlike id, this long has no ToStringSerializer, so JSON carries it as a number.
     */
    private long srcId;

    //排序位置
    private double orderId;

    //流程的id
    private long workflowId;

    //来源
    private ConformanceSourceType sourceType;

    //创建时间
    private LocalDateTime createTime;

    //更新时间
    private LocalDateTime updateTime;

    //创建人
    @JsonSerialize(using= ToStringSerializer.class)
    private long creator;

    //删除类型
    private int deleteType;

    //租户ID
    private String tenantKey;

    //数据来源
    private int dataSrc;

    //用户id
    private long userId;

    // 规则类型 0: 平台规则,  1: 自定义规则
    private int ruleType;

    //规则id
    private long esbId;

    //自定义的id
    private long customDataId;

    /**
     * Stored as given, possibly null; callers reading through getEventType never see that null.
     */
    private String eventType;

    // 不合规集
    private int nonCompliance = 0;

    /**
     * Returns the raw long; only its JSON form is a string, for example 1234 serializes as "1234".
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCptBaseId() {
        return cptBaseId;
    }

    public void setCptBaseId(long cptBaseId) {
        this.cptBaseId = cptBaseId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public String getRulePassTip() {
        return rulePassTip;
    }

    public void setRulePassTip(String rulePassTip) {
        this.rulePassTip = rulePassTip;
    }

    public String getRuleNoPassTip() {
        return ruleNoPassTip;
    }

    public void setRuleNoPassTip(String ruleNoPassTip) {
        this.ruleNoPassTip = ruleNoPassTip;
    }

    public long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(long conditionKey) {
        this.conditionKey = conditionKey;
    }

    public int getProcessType() {
        return processType;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    /**
     * The sort position is a double, so it can hold a value such as 1.5 that sorts between 1 and
     * 2.
     */
    public double getOrderId() {
        return orderId;
    }

    public void setOrderId(double orderId) {
        this.orderId = orderId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    /**
     * Uses the get prefix rather than is, but Jackson still maps getOpen and setOpen to a property
     * named open.
     */
    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public long getSrcId() {
        return srcId;
    }

    public void setSrcId(long srcId) {
        this.srcId = srcId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public ConformanceSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(ConformanceSourceType sourceType) {
        this.sourceType = sourceType;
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

    public int getSrcType() {
        return srcType;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public long getEsbId() {
        return esbId;
    }

    public void setEsbId(long esbId) {
        this.esbId = esbId;
    }

    public long getCustomDataId() {
        return customDataId;
    }

    public void setCustomDataId(long customDataId) {
        this.customDataId = customDataId;
    }

    /**
     * Maps a null eventType to "" so callers can compare or concatenate without a null check; an
     * empty string that was set explicitly also comes back unchanged.
     */
    public String getEventType() {
        if(eventType == null){
            return "";
        }
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Reads 0 from the field initializer until setNonCompliance is called.
     */
    public int getNonCompliance() {
        return nonCompliance;
    }

    public void setNonCompliance(int nonCompliance) {
        this.nonCompliance = nonCompliance;
    }


}

/*
 * Maps one data rule execution record to the wfc_datarule_log table through MyBatis-Plus. It
 * records which workflow and request ran which data rule, how it was triggered and at which node,
 * whether the condition filter passed, and whether it succeeded and why it failed. It also holds
 * the creation time, delete state and tenant. The fields are set and read only through plain
 * accessors, and toString prints every field for logging.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.datarulelog;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Binds the class to its table; the other columns are matched to fields by MyBatis-Plus's default
 * name mapping unless a field carries its own TableField.
 */
@TableName("wfc_datarule_log")
public class DataRuleExecuteLogEntity implements Serializable {

    /**
     * All fields use wrapper types, so any column left unset stays null instead of taking a
     * primitive default.
     */
    private Long id;

    /**
     * 流程id
     */
    private Long workflowId;

    /**
     * 请求id
     */
    private Long requestId;

    /**
     * 请求名称
     */
    private String requestName;

    /**
     * 请求创建人
     */
    private Long requestCreator;

    /**
     * 数据规则名称
     */
    private String dataRuleName;

    private Long dataRuleId;

    /**
     * 触发方式
     */
    private Integer triggerModeType;

    /**
     * 触发节点id
     */
    private Long triggerNodeId;

    /**
     * 触发节点名称
     */
    private String triggerNodeName;

    /**
     * 是否通过条件过滤
     */
    @TableField("is_pass_condition")
    private Boolean passCondition;

    /**
     * The columns carry an is_ prefix that the field names drop, so both flags need an explicit
     * TableField; without it the mapper would look for columns named success and pass_condition.
     */
    @TableField("is_success")
    private Boolean success;

    /**
     * 失败原因
     */
    private String failReason;

    /**
     * LocalDateTime carries no time zone, so the stored value means whatever zone the writer used.
     */
    private LocalDateTime createTime;

    /**
     * Stored as a number; the meaning of each value is not defined in this class.
     */
    private Integer deleteType;

    /**
     * The field name starts with a capital letter while the accessors are getTenantKey and
     * setTenantKey, so bean-based tools that go through the accessors see a property named
     * tenantKey.
     */
    private String TenantKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public Long getRequestCreator() {
        return requestCreator;
    }

    public void setRequestCreator(Long requestCreator) {
        this.requestCreator = requestCreator;
    }

    public String getDataRuleName() {
        return dataRuleName;
    }

    public void setDataRuleName(String dataRuleName) {
        this.dataRuleName = dataRuleName;
    }

    public Integer getTriggerModeType() {
        return triggerModeType;
    }

    public void setTriggerModeType(Integer triggerModeType) {
        this.triggerModeType = triggerModeType;
    }

    /**
     * Returns the wrapper, so a caller that unboxes it must handle null when the value was never
     * set.
     */
    public Boolean getSuccess() {
        return success;
    }

    public Long getTriggerNodeId() {
        return triggerNodeId;
    }

    public void setTriggerNodeId(Long triggerNodeId) {
        this.triggerNodeId = triggerNodeId;
    }

    public void setPassCondition(Boolean passCondition) {
        this.passCondition = passCondition;
    }

    public Boolean getPassCondition() {
        return passCondition;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return TenantKey;
    }

    /**
     * Assigns without this, because the parameter name differs from the field only in case.
     */
    public void setTenantKey(String tenantKey) {
        TenantKey = tenantKey;
    }

    public String getTriggerNodeName() {
        return triggerNodeName;
    }

    public void setTriggerNodeName(String triggerNodeName) {
        this.triggerNodeName = triggerNodeName;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getDataRuleId() {
        return dataRuleId;
    }

    public void setDataRuleId(Long dataRuleId) {
        this.dataRuleId = dataRuleId;
    }

    /**
     * Lists every field in declaration order; string fields are wrapped in single quotes, so a
     * null name prints as 'null' and an empty one as ''.
     */
    @Override
    public String toString() {
        return "DataRuleExecuteLogEntity{" +
                "id=" + id +
                ", workflowId=" + workflowId +
                ", requestId=" + requestId +
                ", requestName='" + requestName + '\'' +
                ", requestCreator=" + requestCreator +
                ", dataRuleName='" + dataRuleName + '\'' +
                ", dataRuleId=" + dataRuleId +
                ", triggerModeType=" + triggerModeType +
                ", triggerNodeId=" + triggerNodeId +
                ", triggerNodeName='" + triggerNodeName + '\'' +
                ", passCondition=" + passCondition +
                ", success=" + success +
                ", failReason='" + failReason + '\'' +
                ", createTime=" + createTime +
                ", deleteType=" + deleteType +
                ", TenantKey='" + TenantKey + '\'' +
                '}';
    }
}

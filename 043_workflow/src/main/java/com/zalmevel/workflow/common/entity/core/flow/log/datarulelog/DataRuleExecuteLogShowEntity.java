/*
 * Holds a data rule execution log entry shaped for display, mirroring the stored entity but with
 * display-ready values. The creator is a user object instead of an id, the trigger mode and
 * creation time are text, and each of the two flags has a text label beside it. It has no logic,
 * so whoever builds it must fill each display field, since none is derived from another.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.datarulelog;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

public class DataRuleExecuteLogShowEntity implements Serializable {

    /**
     * ToStringSerializer writes the id as a JSON string, so a 64-bit value above 2^53
     * (9007199254740992) keeps every digit when a JavaScript client parses it; as a plain JSON
     * number it would be rounded.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowId;

    /**
     * Serialized as a string for the same precision reason as workflowId.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;

    /**
     * 请求名称
     */
    private String requestName;

    /**
     * 请求创建人
     */
    private WeaUser requestCreator;

    /**
     * 数据规则名称
     */
    private String dataRuleName;

    /**
     * 触发方式
     */
    private String triggerMode;

    /**
     * 触发节点名称
     */
    private String triggerNodeName;

    /**
     * 是否通过条件过滤
     */
    private Boolean passCondition;

    /**
     * Text shown for passCondition; setting one does not update the other, so both must be set
     * together.
     */
    private String passConditionCN;

    private Boolean success;

    /**
     * Text paired with success, set on its own like passConditionCN.
     */
    private String successCN;

    /**
     * 失败原因
     */
    private String failReason;

    /**
     * Already-formatted text, so its format is whatever the builder chose rather than a date type.
     */
    private String createTime;

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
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

    public WeaUser getRequestCreator() {
        return requestCreator;
    }

    public void setRequestCreator(WeaUser requestCreator) {
        this.requestCreator = requestCreator;
    }

    public String getDataRuleName() {
        return dataRuleName;
    }

    public void setDataRuleName(String dataRuleName) {
        this.dataRuleName = dataRuleName;
    }

    public String getTriggerMode() {
        return triggerMode;
    }

    public void setTriggerMode(String triggerMode) {
        this.triggerMode = triggerMode;
    }

    public String getTriggerNodeName() {
        return triggerNodeName;
    }

    public void setTriggerNodeName(String triggerNodeName) {
        this.triggerNodeName = triggerNodeName;
    }

    public Boolean getPassCondition() {
        return passCondition;
    }

    public void setPassCondition(Boolean passCondition) {
        this.passCondition = passCondition;
    }

    public Boolean getSuccess() {
        return success;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPassConditionCN() {
        return passConditionCN;
    }

    public void setPassConditionCN(String passConditionCN) {
        this.passConditionCN = passConditionCN;
    }

    public String getSuccessCN() {
        return successCN;
    }

    public void setSuccessCN(String successCN) {
        this.successCN = successCN;
    }
}

/*
 * Carries the settings and runtime context of a robot node in a workflow: the request, workflow
 * and node it acts on, how long it waits, the approve or reject action and remark it applies, how
 * exceptions and manual intervention are handled, and optional email-approval and test parameters.
 * Identity comes from equals and hashCode over the request, workflow, node, wait settings and
 * handle time. The other settings play no part in that identity, so two tasks that differ only in
 * them compare as equal.
 */
package com.zalmevel.workflow.common.entity.core.flow.robot;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.entity.core.flow.EmailApproveParamEntity;
import com.zalmevel.workflow.common.entity.test.WfcTestParamEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * @description: 机器人节点信息对象
 */
public class RobotTaskEntity implements Serializable {
    private long requestId;//请求ID
    private String tenantKey;
    /**
     * Handle time in milliseconds. Unlike the other identity fields, it is compared in equals but
     * left out of hashCode.
     */
    private long robotHandleMs;
    /**
     * ToStringSerializer writes this long as a JSON string, so clients that parse JSON numbers as
     * doubles keep every digit of ids above 2^53.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;//流程ID
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId; // 机器人节点ID
    /**
     * Type and value together describe the wait, and both feed equals and hashCode. Changing
     * either while the object sits in a hash set or map leaves it in the wrong bucket.
     */
    private int waitTimeType;//等待时间类型
    private int waitTimeValue;
    /**
     * Boolean field with an isRnsRemarkType getter, so bean and JSON tools expose it as the
     * property rnsRemarkType.
     */
    private boolean rnsRemarkType;
    private String rnsOperatorName;
    private int rnsOperateType;//审批或者拒绝
    private String rnsOperateTypeName;
    private String rnsRemarkContent;//审批或者拒绝说明
    private int exceptionHandleType;//异常处理方式
    private long assignNodeId;
    private long preNodeId;
    private int interveneType;//人工介入方式
    /**
     * Stored and returned exactly as given, with no copy and no empty default, so callers must
     * allow for null.
     */
    private List<BrowserDataDto> interveneMulit;
    /**
     * Boxed Long, unlike the other ids, so it can be null, and unboxing it into a long without a
     * check throws NullPointerException.
     */
    private Long interveneField;
    private String exceptionRemark;//异常说明
    @ApiModelProperty("机器人等待节点，外部邮件审批，操作邮件信息")
    private EmailApproveParamEntity emailApproveParam;
    private WfcTestParamEntity testParam;

    /**
     * Two instances are equal when requestId, workflowId, nodeId, waitTimeType, waitTimeValue and
     * robotHandleMs all match. Tenant, remark, exception and intervention settings are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument always yields false, because this is never null inside an instance
        // method.
        if (obj == null) {
            return this == null;
        }
        // Subclass instances also pass the instanceof check, so they are compared on the same six
        // fields.
        if (obj instanceof RobotTaskEntity) {
            RobotTaskEntity handleEntity = (RobotTaskEntity) obj;
            if (handleEntity.getRequestId() != requestId) {
                return false;
            }
            if (handleEntity.getWorkflowId() != workflowId) {
                return false;
            }
            if (handleEntity.getNodeId() != getNodeId()) {
                return false;
            }
            if (handleEntity.getWaitTimeType() != getWaitTimeType()) {
                return false;
            }
            if (handleEntity.getWaitTimeValue() != getWaitTimeValue()) {
                return false;
            }
            if (handleEntity.getRobotHandleMs() != getRobotHandleMs()) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes five of the six fields compared in equals, leaving out robotHandleMs. Equal
        // objects still get equal hashes; objects that differ only in handle time simply collide.
        return Objects.hash(requestId, workflowId, nodeId, waitTimeType, waitTimeValue);
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getRobotHandleMs() {
        return robotHandleMs;
    }

    public void setRobotHandleMs(long robotHandleMs) {
        this.robotHandleMs = robotHandleMs;
    }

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

    public int getWaitTimeType() {
        return waitTimeType;
    }

    public void setWaitTimeType(int waitTimeType) {
        this.waitTimeType = waitTimeType;
    }

    public int getWaitTimeValue() {
        return waitTimeValue;
    }

    public void setWaitTimeValue(int waitTimeValue) {
        this.waitTimeValue = waitTimeValue;
    }

    public boolean isRnsRemarkType() {
        return rnsRemarkType;
    }

    public void setRnsRemarkType(boolean rnsRemarkType) {
        this.rnsRemarkType = rnsRemarkType;
    }

    public String getRnsOperatorName() {
        return rnsOperatorName;
    }

    public void setRnsOperatorName(String rnsOperatorName) {
        this.rnsOperatorName = rnsOperatorName;
    }

    public int getRnsOperateType() {
        return rnsOperateType;
    }

    public void setRnsOperateType(int rnsOperateType) {
        this.rnsOperateType = rnsOperateType;
    }

    public String getRnsOperateTypeName() {
        return rnsOperateTypeName;
    }

    public void setRnsOperateTypeName(String rnsOperateTypeName) {
        this.rnsOperateTypeName = rnsOperateTypeName;
    }

    public String getRnsRemarkContent() {
        return rnsRemarkContent;
    }

    public void setRnsRemarkContent(String rnsRemarkContent) {
        this.rnsRemarkContent = rnsRemarkContent;
    }

    public int getExceptionHandleType() {
        return exceptionHandleType;
    }

    public void setExceptionHandleType(int exceptionHandleType) {
        this.exceptionHandleType = exceptionHandleType;
    }

    public long getAssignNodeId() {
        return assignNodeId;
    }

    public void setAssignNodeId(long assignNodeId) {
        this.assignNodeId = assignNodeId;
    }

    public int getInterveneType() {
        return interveneType;
    }

    public void setInterveneType(int interveneType) {
        this.interveneType = interveneType;
    }

    public List<BrowserDataDto> getInterveneMulit() {
        return interveneMulit;
    }

    public void setInterveneMulit(List<BrowserDataDto> interveneMulit) {
        this.interveneMulit = interveneMulit;
    }

    public Long getInterveneField() {
        return interveneField;
    }

    public void setInterveneField(Long interveneField) {
        this.interveneField = interveneField;
    }

    public String getExceptionRemark() {
        return exceptionRemark;
    }

    public void setExceptionRemark(String exceptionRemark) {
        this.exceptionRemark = exceptionRemark;
    }

    public long getPreNodeId() {
        return preNodeId;
    }

    public void setPreNodeId(long preNodeId) {
        this.preNodeId = preNodeId;
    }

    public EmailApproveParamEntity getEmailApproveParam() {
        return emailApproveParam;
    }

    public void setEmailApproveParam(EmailApproveParamEntity emailApproveParam) {
        this.emailApproveParam = emailApproveParam;
    }

    public WfcTestParamEntity getTestParam() {
        return testParam;
    }

    public void setTestParam(WfcTestParamEntity testParam) {
        this.testParam = testParam;
    }
}

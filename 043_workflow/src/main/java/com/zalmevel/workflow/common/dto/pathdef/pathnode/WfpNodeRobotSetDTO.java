/*
 * Holds one node's robot settings for a workflow: waiting time, the rns remark and operate fields,
 * exception handling and intervention targets. workflowId and nodeId go to JSON as strings, while
 * the other ids are written as numbers. Each field has a direct getter and setter with no checks,
 * so primitive fields read 0 or false until set, while the boxed assignNode and interveneField
 * stay null.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.hrm.entity.BrowserDataDto;

import java.io.Serializable;
import java.util.List;

public class WfpNodeRobotSetDTO implements Serializable {
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    /**
     * Starts at 0 like waitTimeValue; nothing in this class links the two fields or checks their
     * range.
     */
    private int waitTimeType;
    private int waitTimeValue;

    /**
     * Exposed through isRnsRemarkType, so Jackson uses the key rnsRemarkType; it defaults to
     * false.
     */
    private boolean rnsRemarkType;
    private String rnsOperatorName;
    private int rnsOperateType;
    private String rnsOperateTypeName;
    private String rnsRemarkContent;
    private int exceptionHandleType;
    /**
     * A boxed Long, so an unset value stays null. Unboxing it, as in long n = getAssignNode(),
     * throws NullPointerException when it was never set.
     */
    private Long assignNode;
    private int interveneType;
    /**
     * Null until set; getInterveneMulit returns this same list rather than a copy.
     */
    private List<BrowserDataDto> interveneMulit;
    /**
     * Also a nullable Long, so the same unboxing care as for assignNode applies when reading it
     * into a long.
     */
    private Long interveneField;
    private String exceptionRemark;
    /**
     * A primitive long, so unlike assignNode it reads 0 rather than null when unset. It is written
     * to JSON as a number.
     */
    private long waitTimeField;
    private int instructType;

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

    /**
     * May return null when no node was assigned; check it before using it as a primitive value.
     */
    public Long getAssignNode() {
        return assignNode;
    }

    public void setAssignNode(Long assignNode) {
        this.assignNode = assignNode;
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

    public long getWaitTimeField() {
        return waitTimeField;
    }

    public void setWaitTimeField(long waitTimeField) {
        this.waitTimeField = waitTimeField;
    }

    public int getInstructType() {
        return instructType;
    }

    public void setInstructType(int instructType) {
        this.instructType = instructType;
    }
}

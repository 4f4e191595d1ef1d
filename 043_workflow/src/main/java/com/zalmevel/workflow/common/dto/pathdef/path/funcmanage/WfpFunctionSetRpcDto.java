/*
 * Holds the forward and circulate settings of one workflow, for transfer over a remote call and as
 * JSON. Each setting is a plain int flag with a field default. A freshly built object therefore
 * already carries 1 for the four before/after flags and 0 for the two allow flags, and by the
 * field comments 0 means intervention is allowed. No setter checks its range, so any int is stored
 * as given.
 */
package com.zalmevel.workflow.common.dto.pathdef.path.funcmanage;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 流程功能设置rpc dto
 */
public class WfpFunctionSetRpcDto implements Serializable {
    /**
     * 流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 转发：审批前
     */
    private int forwardBeforeBack = 1;

    /**
     * 转发：审批后
     */
    private int forwardAfterBack = 1;

    /**
     * 通过转发发起的流程是否允许干预 0：允许 1：不允许
     */
    private int forwardAllowBack = 0;

    /**
     * 传阅：审批前
     */
    private int circulateBeforeBack = 1;

    /**
     * 传阅：审批后
     */
    private int circulateAfterBack = 1;

    /**
     * 通过传阅发起的流程是否允许干预 0：允许 1：不允许
     */
    private int circulateAllowBack = 0;

    /**
     * Jackson writes workflowId as a JSON string through ToStringSerializer, so an id of 123
     * appears as "123" in the output, while this getter still returns the long.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getForwardBeforeBack() {
        return forwardBeforeBack;
    }

    public void setForwardBeforeBack(int forwardBeforeBack) {
        this.forwardBeforeBack = forwardBeforeBack;
    }

    public int getForwardAfterBack() {
        return forwardAfterBack;
    }

    public void setForwardAfterBack(int forwardAfterBack) {
        this.forwardAfterBack = forwardAfterBack;
    }

    /**
     * Returns 0 unless it was set. By the field comment, 0 allows and 1 forbids intervention in a
     * flow started by forwarding, and the same holds for the circulate flag.
     */
    public int getForwardAllowBack() {
        return forwardAllowBack;
    }

    public void setForwardAllowBack(int forwardAllowBack) {
        this.forwardAllowBack = forwardAllowBack;
    }

    public int getCirculateBeforeBack() {
        return circulateBeforeBack;
    }

    public void setCirculateBeforeBack(int circulateBeforeBack) {
        this.circulateBeforeBack = circulateBeforeBack;
    }

    public int getCirculateAfterBack() {
        return circulateAfterBack;
    }

    public void setCirculateAfterBack(int circulateAfterBack) {
        this.circulateAfterBack = circulateAfterBack;
    }

    public int getCirculateAllowBack() {
        return circulateAllowBack;
    }

    public void setCirculateAllowBack(int circulateAllowBack) {
        this.circulateAllowBack = circulateAllowBack;
    }

    @Override
    public String toString() {
        // Lists all seven fields in declaration order; with default flags and workflowId 5 it
        // starts WfpFunctionSetRpcDto{workflowId=5, forwardBeforeBack=1, forwardAfterBack=1,
        // forwardAllowBack=0.
        return "WfpFunctionSetRpcDto{" +
                "workflowId=" + workflowId +
                ", forwardBeforeBack=" + forwardBeforeBack +
                ", forwardAfterBack=" + forwardAfterBack +
                ", forwardAllowBack=" + forwardAllowBack +
                ", circulateBeforeBack=" + circulateBeforeBack +
                ", circulateAfterBack=" + circulateAfterBack +
                ", circulateAllowBack=" + circulateAllowBack +
                '}';
    }
}

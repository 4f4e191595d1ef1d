/*
 * Records one request's return (rejection) application: the node that applied, the node that
 * approves it, and a numeric status. The ids are nullable Longs while status is a primitive int
 * that reads 0 until set.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import java.io.Serializable;

/**
 * Has only the implicit no-arg constructor, so every field is filled through setters.
 */
public class ReturnApplyEntity implements Serializable {
    /**
     * 请求ID
     */
    private Long requestid;

    /**
     * 申请驳回的节点ID
     */
    private Long applynodeid;

    /**
     * 审批驳回的节点ID
     */
    private Long approvenodeid;

    /**
     * 状态，0-暂存、1-已申请、2-已通过、3-已拒绝、4-已退回
     */
    private int status;

    public Long getRequestid() {
        return requestid;
    }

    public void setRequestid(Long requestid) {
        this.requestid = requestid;
    }

    public Long getApplynodeid() {
        return applynodeid;
    }

    public void setApplynodeid(Long applynodeid) {
        this.applynodeid = applynodeid;
    }

    public Long getApprovenodeid() {
        return approvenodeid;
    }

    public void setApprovenodeid(Long approvenodeid) {
        this.approvenodeid = approvenodeid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

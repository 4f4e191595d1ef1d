/*
 * Carries one approval setting as a serializable bean: an id, an approval on/off switch, two
 * condition selections each paired with its own boolean switch, and a list of approval workflow
 * entries. The selections and entries are untyped maps that the class neither checks nor copies,
 * and each accessor touches only its own field.
 */
package com.zalmevel.workflow.engine.applyset.dto.pathapprove;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 审批设置
 */

public class WfpPathApproveDTO implements Serializable {


    /**
     * A primitive long, so a new instance reports 0 until setId is called.
     */
    private long id;

    /**
     * 审批是否开启
     */
    private boolean enableApprove;

    /**
     * Nothing here ties validOpen to validConditionId, or activeOpen to activeConditionId, so
     * either one can be set without the other.
     */
    private boolean validOpen;
    /**
     * 有效条件选择
     */
    private Map<String, Object> validConditionId;


    private boolean activeOpen;

    /**
     * 激活条件选择
     */
    private Map<String, Object> activeConditionId;


    /**
     * The list is stored and returned by reference, so a caller that changes the returned list
     * also changes this object.
     */
    private List<Map<String, Object>> approveWorkflowId;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isEnableApprove() {
        return enableApprove;
    }

    public void setEnableApprove(boolean enableApprove) {
        this.enableApprove = enableApprove;
    }

    public boolean isValidOpen() {
        return validOpen;
    }

    public void setValidOpen(boolean validOpen) {
        this.validOpen = validOpen;
    }

    public Map<String, Object> getValidConditionId() {
        return validConditionId;
    }

    public void setValidConditionId(Map<String, Object> validConditionId) {
        this.validConditionId = validConditionId;
    }

    public boolean isActiveOpen() {
        return activeOpen;
    }

    public void setActiveOpen(boolean activeOpen) {
        this.activeOpen = activeOpen;
    }

    public Map<String, Object> getActiveConditionId() {
        return activeConditionId;
    }

    public void setActiveConditionId(Map<String, Object> activeConditionId) {
        this.activeConditionId = activeConditionId;
    }

    public List<Map<String, Object>> getApproveWorkflowId() {
        return approveWorkflowId;
    }

    public void setApproveWorkflowId(List<Map<String, Object>> approveWorkflowId) {
        this.approveWorkflowId = approveWorkflowId;
    }

    @Override
    public String toString() {
        // Nested maps and lists appear through their own toString, and unset ones print as null.
        return "WfpPathApproveDTO{" +
          "id=" + id +
          ", enableApprove=" + enableApprove +
          ", validOpen=" + validOpen +
          ", validConditionId=" + validConditionId +
          ", activeOpen=" + activeOpen +
          ", activeConditionId=" + activeConditionId +
          ", approveWorkflowId=" + approveWorkflowId +
          '}';
    }
}

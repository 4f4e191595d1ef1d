/*
 * Carries one workflow's recall settings for forwarding and for circulating. For each, there is a
 * flag that allows recall and a list of condition codes such as all, unfinished or untreated2next.
 * It is a plain bean with getters, setters and a readable toString.
 */
package com.zalmevel.workflow.pathdef.path.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

public class FunctionSetDto implements Serializable {

    /**
     * Jackson writes this long as a JSON string, so JavaScript clients do not lose precision on
     * ids above 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * 转发：转发条件（转发，被转发人办结后转发人可以收回流程的条件，包含 无条件收回（all），未办结前（unfinished），下一节点未处理前（untreated2next））
     */
    private List<String> forwardBackCondition;
    /**
     * 转发：允许被转发人收回
     */
    private boolean forwardAllowBack;
    /**
     * 传阅：传阅条件（传阅，被传阅人办结前，传阅人可以收回流程的条件，包含 无条件收回（all），未办结前（unfinished），下一节点未处理前（untreated2next））
     */
    private List<String> circulateBackCondition;
    /**
     * 传阅：允许被传阅人收回
     */
    private boolean circulateAllowBack;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object; likewise
     * the setter keeps the caller's list.
     */
    public List<String> getForwardBackCondition() {
        return forwardBackCondition;
    }

    public void setForwardBackCondition(List<String> forwardBackCondition) {
        this.forwardBackCondition = forwardBackCondition;
    }

    public boolean isForwardAllowBack() {
        return forwardAllowBack;
    }

    public void setForwardAllowBack(boolean forwardAllowBack) {
        this.forwardAllowBack = forwardAllowBack;
    }

    public List<String> getCirculateBackCondition() {
        return circulateBackCondition;
    }

    public void setCirculateBackCondition(List<String> circulateBackCondition) {
        this.circulateBackCondition = circulateBackCondition;
    }

    public boolean isCirculateAllowBack() {
        return circulateAllowBack;
    }

    public void setCirculateAllowBack(boolean circulateAllowBack) {
        this.circulateAllowBack = circulateAllowBack;
    }

    /**
     * Lists every field, with the condition lists printed through their own toString, for example
     * forwardBackCondition=[all].
     */
    @Override
    public String toString() {
        return "FunctionSetDto{" +
                "workflowId=" + workflowId +
                ", forwardBackCondition=" + forwardBackCondition +
                ", forwardAllowBack=" + forwardAllowBack +
                ", circulateBackCondition=" + circulateBackCondition +
                ", circulateAllowBack=" + circulateAllowBack +
                '}';
    }
}

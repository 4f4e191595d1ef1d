/*
 * Carries the options for acting on one node of a workflow request: ids, counters and int or
 * boolean flags. It is a plain serializable holder, and every setter stores its argument
 * unchanged. The forecast flag is a nullable Boolean that two getter/setter pairs share. The
 * parallel flag is an int with a boolean view on top.
 */
package com.zalmevel.workflow.common.entity.chart;

import java.io.Serializable;

/***
 *说明: 节点操作属性vo
 */
public class NodeOperateOptionsVo implements Serializable {

    private long requestId;
    private long workflowId;
    private long nodeId;
    private int arriveCount;
    private int isPassedNode;
    /**
     * Boxed, so it can hold null if either setIsForecast or setForecast stores one. It starts as
     * false.
     */
    private Boolean isForecast = false;
    private int isParallelNode;
    @Deprecated
    private long fromOperateLogId;
    private String fromOperateLogIds;

    private int maxRound;
    private int isFirstNode;
    private boolean isTest;
    private boolean isCreate;


    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getArriveCount() {
        return arriveCount;
    }

    public void setArriveCount(int arriveCount) {
        this.arriveCount = arriveCount;
    }

    public int getIsPassedNode() {
        return isPassedNode;
    }

    public void setIsPassedNode(int isPassedNode) {
        this.isPassedNode = isPassedNode;
    }

    /**
     * Null-safe read: a stored null comes back as false, so callers can unbox the result without a
     * check.
     */
    public Boolean getIsForecast() {
        if(isForecast == null){
            return false;
        } else {
            return isForecast;
        }
    }

    public void setIsForecast(Boolean forecast) {
        isForecast = forecast;
    }

    /**
     * Returns the raw field, which may be null after a setter stored null. Unboxing it then throws
     * NullPointerException; prefer getIsForecast when a plain boolean is needed.
     */
    public Boolean getForecast() {
        return isForecast;
    }

    public void setForecast(Boolean forecast) {
        isForecast = forecast;
    }

    @Deprecated
    public boolean isParallelNode() {
        // Only the value 1 counts as parallel. Stored values of 0, 2 or -1 all give false.
        return isParallelNode==1;
    }

    public long getFromOperateLogId() {
        return fromOperateLogId;
    }

    public void setFromOperateLogId(long fromOperateLogId) {
        this.fromOperateLogId = fromOperateLogId;
    }

    public int getIsParallelNode() {
        return isParallelNode;
    }

    public void setIsParallelNode(int isParallelNode) {
        this.isParallelNode = isParallelNode;
    }

    public int getMaxRound() {
        return maxRound;
    }

    public void setMaxRound(int maxRound) {
        this.maxRound = maxRound;
    }

    public int getIsFirstNode() {
        return isFirstNode;
    }

    public void setIsFirstNode(int isFirstNode) {
        this.isFirstNode = isFirstNode;
    }

    public String getFromOperateLogIds() {
        return fromOperateLogIds;
    }

    public void setFromOperateLogIds(String fromOperateLogIds) {
        this.fromOperateLogIds = fromOperateLogIds;
    }

    public boolean isTest() {
        return isTest;
    }

    /**
     * Named setIsTest, not setTest, so JavaBeans introspection does not pair it with isTest().
     * Binders that set properties by name see a write-only property "isTest" and a read-only
     * property "test".
     */
    public void setIsTest(boolean test) {
        isTest = test;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public void setIsCreate(boolean create) {
        isCreate = create;
    }
}

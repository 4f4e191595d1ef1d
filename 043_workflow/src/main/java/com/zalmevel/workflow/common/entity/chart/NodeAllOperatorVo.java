/*
 * Parameter bean keyed by request, workflow and node ids, with integer flags, paging values, round
 * counters, rollback log ids, a record id and two boolean switches. Flags such as isParallelNode
 * are ints tested against 1, not booleans. The forecast flag has two getter/setter pairs that
 * treat null differently. Apart from those checks, every method only reads or writes one field.
 */
package com.zalmevel.workflow.common.entity.chart;

import java.io.Serializable;

public class NodeAllOperatorVo implements Serializable {
    private long requestId;
    private long workflowId;
    private long nodeId;
    private int isPassedNode;
    private int isAddSignNode;
    /**
     * Starts at -1, not 0, so a count of zero that was actually set is distinct from "never set".
     */
    private int arriveCount = -1;
    /**
     * Boxed and defaulting to false; either setter can still store null.
     */
    private Boolean isForecast = false;
    /**
     * Both paging values default to 0, and this class does not check them.
     */
    private int pageNo;
    private int pageSize;
    private String status;
    private int operateRound;
    private int dimension;
    private int change;
    private int isParallelNode;
    /**
     * 当上一个节点回退时（上一个节点时主节点），获取回退到哪个日志Id，用于获取子节点操作者
     */
    @Deprecated
    private long fromOperateLogId;

    /**
     * 当上一个节点回退时（上一个节点时主节点），获取回退到哪个日志Id(可能有多个),用于获取子节点操作者
     */
    private String fromOperateLogIds;

    /**
     * Defaults to 0 when not supplied.
     */
    private int maxRound;

    private int isFirstNode;

    /**
     * Boxed, so it reads as null until set.
     */
    private Long recordId;
    private boolean isTest;
    private boolean isCreate;
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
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

    public int getIsPassedNode() {
        return isPassedNode;
    }

    public void setIsPassedNode(int isPassedNode) {
        this.isPassedNode = isPassedNode;
    }

    public int getIsAddSignNode() {
        return isAddSignNode;
    }

    public void setIsAddSignNode(int isAddSignNode) {
        this.isAddSignNode = isAddSignNode;
    }

    public int getArriveCount() {
        return arriveCount;
    }

    public void setArriveCount(int arriveCount) {
        this.arriveCount = arriveCount;
    }

    /**
     * Turns a stored null into false, so callers always get a definite value; getForecast returns
     * the raw field and can return null.
     */
    public Boolean getIsForecast() {
        if (isForecast == null) {
            return false;
        }
        return isForecast;
    }

    public void setIsForecast(Boolean isForecast) {
        this.isForecast = isForecast;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getOperateRound() {
        return operateRound;
    }

    public void setOperateRound(int operateRound) {
        this.operateRound = operateRound;
    }

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }

    /**
     * Second pair over the same field, seen by bean tools as the property forecast. Unlike
     * getIsForecast, it returns null when null is stored.
     */
    public Boolean getForecast() {
        return isForecast;
    }

    public void setForecast(Boolean forecast) {
        isForecast = forecast;
    }

    /**
     * True only when isParallelNode equals exactly 1; 0, 2 and any other value give false.
     */
    @Deprecated
    public boolean isParallelNode() {
        return isParallelNode == 1 ? true : false;
    }

    public long getFromOperateLogId() {
        return fromOperateLogId;
    }

    public void setFromOperateLogId(long fromOperateLogId) {
        this.fromOperateLogId = fromOperateLogId;
    }

    public int getMaxRound() {
        return maxRound;
    }

    public void setMaxRound(int maxRound) {
        this.maxRound = maxRound;
    }

    public int getIsParallelNode() {
        return isParallelNode;
    }

    public void setIsParallelNode(int isParallelNode) {
        this.isParallelNode = isParallelNode;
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

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    /**
     * The getter isTest and the setter setIsTest use different bean naming forms, so tools that
     * derive names from accessors read test but write isTest; isCreate and setIsCreate behave the
     * same way.
     */
    public boolean isTest() {
        return isTest;
    }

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

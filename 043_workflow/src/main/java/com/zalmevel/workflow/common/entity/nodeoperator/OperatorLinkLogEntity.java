/*
 * Stores one operator link log record: the request and request-log ids it belongs to, the node,
 * group and group detail it concerns, its link log type, and text snapshots of the operator set,
 * request context and condition results. It is a plain mutable bean with a getter and setter for
 * each field and no logic, so nothing is validated or derived here. Primitive ids and numbers
 * start at 0, while the strings, times and link log type start as null until a caller sets them.
 */
package com.zalmevel.workflow.common.entity.nodeoperator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorLinkLogType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Implements Serializable, so every field type added here must itself be serializable or Java
 * serialization of the record fails at runtime.
 */
public class OperatorLinkLogEntity implements Serializable {

    private long id;
    /**
     * Nothing in this class fills in createTime or updateTime; both stay null unless a caller sets
     * them.
     */
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private String tenantKey;
    private long creator;
    /**
     * deleteType is a bare int whose values are not defined here; a fresh object already holds 0,
     * so an unset value cannot be told apart from an explicit 0.
     */
    private int deleteType;

    OperatorLinkLogType linkLogType;
    private long requestId;
    private long requestLogId;
    private long groupId;
    private long nodeId;
    private long groupdetailId;
    /**
     * A double rather than an int, so fractional orders such as 1.5 can be stored.
     */
    private double operatorOrder;
    private int nodeIndex;

    /**
     * 操作者结果集
     */
    private String operatorSet;

    /**
     * 运行时请求上下文
     */
    private String requestContext;
    /**
     * 条件匹配情况
     */
    private String conditionSet;
    /**
     * Held as raw text like the three strings above; this class neither parses nor checks its
     * format, and it starts as null.
     */
    private String successCondition;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public OperatorLinkLogType getLinkLogType() {
        return linkLogType;
    }

    public void setLinkLogType(OperatorLinkLogType linkLogType) {
        this.linkLogType = linkLogType;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getRequestLogId() {
        return requestLogId;
    }

    public void setRequestLogId(long requestLogId) {
        this.requestLogId = requestLogId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getGroupdetailId() {
        return groupdetailId;
    }

    public void setGroupdetailId(long groupdetailId) {
        this.groupdetailId = groupdetailId;
    }

    public double getOperatorOrder() {
        return operatorOrder;
    }

    public void setOperatorOrder(double operatorOrder) {
        this.operatorOrder = operatorOrder;
    }

    public String getOperatorSet() {
        return operatorSet;
    }

    public void setOperatorSet(String operatorSet) {
        this.operatorSet = operatorSet;
    }

    public String getRequestContext() {
        return requestContext;
    }

    public void setRequestContext(String requestContext) {
        this.requestContext = requestContext;
    }

    public String getConditionSet() {
        return conditionSet;
    }

    public void setConditionSet(String conditionSet) {
        this.conditionSet = conditionSet;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getSuccessCondition() {
        return successCondition;
    }

    public void setSuccessCondition(String successCondition) {
        this.successCondition = successCondition;
    }

    public int getNodeIndex() {
        return nodeIndex;
    }

    public void setNodeIndex(int nodeIndex) {
        this.nodeIndex = nodeIndex;
    }
}

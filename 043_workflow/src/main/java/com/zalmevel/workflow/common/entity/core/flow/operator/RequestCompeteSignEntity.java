/*
 * Plain mutable holder for one row of request data: its own id, the request, node, arrival round
 * and operate round, sign and operation group ids, two integer flags, audit times and creator,
 * tenant key, delete type, user and operate log id. It has no logic, and every accessor reads or
 * writes its field unchanged.
 */
package com.zalmevel.workflow.common.entity.core.flow.operator;

import java.time.LocalDateTime;

public class RequestCompeteSignEntity {
    /**
     * Wrapper types are used for the ids, so an unassigned id reads as null rather than 0.
     */
    private Long id;

    private Long requestId;

    private Long nodeId;

    private Long arrivalRoundId;

    private Integer operateRound;

    private Long signGroup;

    private Long optGroupId;

    private Long optGroupDetailId;

    /**
     * These Integer fields read null when never set, and unboxing such a null into an int throws a
     * NullPointerException, so callers must check first.
     */
    private Integer otherCanView;

    private Integer csStatus;

    /**
     * LocalDateTime carries no zone or offset, so both timestamps hold whatever local time the
     * caller supplied.
     */
    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private Long creator;

    private String tenantKey;

    private Integer deleteType;
    private Long userId;
    /**
     * Unlike the other numeric fields this one is a primitive long. A row that never had it set
     * therefore reports 0 rather than null, and setOperateLogId cannot be given null.
     */
    private long operateLogId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getArrivalRoundId() {
        return arrivalRoundId;
    }

    public void setArrivalRoundId(Long arrivalRoundId) {
        this.arrivalRoundId = arrivalRoundId;
    }

    public Integer getOperateRound() {
        return operateRound;
    }

    public void setOperateRound(Integer operateRound) {
        this.operateRound = operateRound;
    }

    public Long getSignGroup() {
        return signGroup;
    }

    public void setSignGroup(Long signGroup) {
        this.signGroup = signGroup;
    }

    public Long getOptGroupId() {
        return optGroupId;
    }

    public void setOptGroupId(Long optGroupId) {
        this.optGroupId = optGroupId;
    }

    public Long getOptGroupDetailId() {
        return optGroupDetailId;
    }

    public void setOptGroupDetailId(Long optGroupDetailId) {
        this.optGroupDetailId = optGroupDetailId;
    }

    public Integer getOtherCanView() {
        return otherCanView;
    }

    public void setOtherCanView(Integer otherCanView) {
        this.otherCanView = otherCanView;
    }

    public Integer getCsStatus() {
        return csStatus;
    }

    public void setCsStatus(Integer csStatus) {
        this.csStatus = csStatus;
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

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Returns 0 for a row where setOperateLogId was never called.
     */
    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }
}

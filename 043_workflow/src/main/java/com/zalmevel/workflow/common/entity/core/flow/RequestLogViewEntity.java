/*
 * Mutable, serializable holder for one request log view record: ids linking a request, user, log
 * entry and node, plus a tenant key, group, round, level, delete type, node-operate flag and
 * timestamps. Callers fill it through setters and read it through getters, with no checks or
 * derived values. Most accessors are written by hand, while the last two fields get theirs from
 * Lombok.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDateTime;

public class RequestLogViewEntity implements Serializable {
    /**
     * Primitive ids default to 0 when never set, so an unset id cannot be told apart from an
     * explicit 0.
     */
    private long id;

    private long requestId;

    private long userId;

    private long requestLogId;

    /**
     * Unlike the numeric fields, this stays null until set.
     */
    private String groupId;

    private int operateRound;

    private String tenantKey;

    private long nodeId;

    private int deleteType;

    private int levelId;

    /**
     * 是否节点操作
     */
    private int isNodeOperate = 0;

    /**
     * Neither timestamp is filled in automatically; both stay null unless a caller sets them.
     */
    private LocalDateTime addTime;

    private LocalDateTime updateTime;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getRequestLogId() {
        return requestLogId;
    }

    public void setRequestLogId(long requestLogId) {
        this.requestLogId = requestLogId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getOperateRound() {
        return operateRound;
    }

    public void setOperateRound(int operateRound) {
        this.operateRound = operateRound;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public LocalDateTime getAddTime() {
        return addTime;
    }

    public void setAddTime(LocalDateTime addTime) {
        this.addTime = addTime;
    }

    /**
     * Returns the int flag as stored, which is 0 unless the setter was called.
     */
    public int getIsNodeOperate() {
        return isNodeOperate;
    }

    public void setIsNodeOperate(int isNodeOperate) {
        this.isNodeOperate = isNodeOperate;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Lombok generates getCreateTime and setCreateTime at compile time, so they do not appear in
     * the source.
     */
    @Getter @Setter private LocalDateTime createTime;
    /**
     * Boxed Long, so unlike the primitive userId this can be null when no creator was set.
     */
    @Getter @Setter private Long creator;
}

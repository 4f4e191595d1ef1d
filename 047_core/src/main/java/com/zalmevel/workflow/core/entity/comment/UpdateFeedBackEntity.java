/*
 * Serializable record of a feedback update for one request, holding the request id, a timestamp,
 * the user, the tenant key, a flag for whether the time should be updated, and optionally the
 * request's base info. The six-argument constructor delegates to the five-argument one and then
 * adds the base info. Equality and hashing use only requestId and needUpdateTime, so two entries
 * for the same request with the same flag count as equal even when time, user or tenant differ. A
 * HashSet therefore keeps only the first of such entries.
 */
package com.zalmevel.workflow.core.entity.comment;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

/**
 * The long ids are written to JSON as strings through ToStringSerializer, for example
 * "123456789012345678", which keeps JavaScript clients from rounding them as doubles.
 */
public class UpdateFeedBackEntity implements Serializable {

    //当前请求id
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    //时间
    private LocalDateTime dateTime;

    //当前用户id
    @JsonSerialize(using = ToStringSerializer.class)
    private long userId;

    //当前租户
    private String tenantKey;

    //是否需要更新时间
    private boolean needUpdateTime;

    //当前请求的基本信息（更新时沿用，免去再查）
    private RequestBaseInfoEntity requestBaseInfo;

    public UpdateFeedBackEntity() {

    }

    public UpdateFeedBackEntity(long requestId, LocalDateTime dateTime, long userId, String tenantKey, boolean needUpdateTime) {
        this.requestId = requestId;
        this.dateTime = dateTime;
        this.userId = userId;
        this.tenantKey = tenantKey;
        this.needUpdateTime = needUpdateTime;
    }

    public UpdateFeedBackEntity(long requestId, LocalDateTime dateTime, long userId, String tenantKey, boolean needUpdateTime, RequestBaseInfoEntity requestBaseInfo) {
        // Delegating keeps the assignment of the five core fields in one place.
        this(requestId, dateTime, userId, tenantKey, needUpdateTime);
        this.requestBaseInfo = requestBaseInfo;
    }

    public RequestBaseInfoEntity getRequestBaseInfo() {
        return requestBaseInfo;
    }

    public void setRequestBaseInfo(RequestBaseInfoEntity requestBaseInfo) {
        this.requestBaseInfo = requestBaseInfo;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public LocalDateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(LocalDateTime dateTime) {
        this.dateTime = dateTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public boolean isNeedUpdateTime() {
        return needUpdateTime;
    }

    public void setNeedUpdateTime(boolean needUpdateTime) {
        this.needUpdateTime = needUpdateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UpdateFeedBackEntity that = (UpdateFeedBackEntity) o;
        // For example, requestId 5 with the flag true equals another requestId 5 with the flag
        // true even if dateTime differs, but requestId 5 with the flag false does not.
        return requestId == that.requestId &&
                needUpdateTime == that.needUpdateTime;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields that equals compares, so objects that are equal always
        // produce the same hash code.
        return Objects.hash(requestId, needUpdateTime);
    }

    @Override
    public String toString() {
        // requestBaseInfo is left out, so the text shows only the scalar fields.
        return "UpdateFeedBackEntity{" +
                "requestId=" + requestId +
                ", dateTime=" + dateTime +
                ", userId=" + userId +
                ", tenantKey='" + tenantKey + '\'' +
                ", needUpdateTime=" + needUpdateTime +
                '}';
    }
}

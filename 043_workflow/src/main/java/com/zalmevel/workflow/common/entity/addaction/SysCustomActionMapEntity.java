package com.zalmevel.workflow.common.entity.addaction;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Links a system action flow template (actionId) to the action flow (appId) made from it for a
 * tenant.
 */
public class SysCustomActionMapEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long actionId;
    private long appId;
    private long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private int deleteType;
    private String tenantKey;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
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

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}

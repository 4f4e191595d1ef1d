/*
 * Holds one sync-table log record as a serializable bean, and tracks which of three fields have
 * been assigned through their setters. Calling setCurrentId, setLogStatus or setOtherInfo also
 * raises the matching needUp flag, so a caller building a partial update can check the flag to
 * decide whether to include that column. The flags stay raised until they are cleared through
 * their own setters. The other fields have plain setters that raise no flag.
 */
package com.zalmevel.workflow.common.entity.synctable.log;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WflSyncTableLogEntity implements Serializable {
    private long id;
    private long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private String tenantKey;
    private int deleteType;
    private String sourceName;
    private int bridgeService;
    private long currentId;
    /**
     * False until setCurrentId runs. Assigning 0 through the setter still raises it, so the flag,
     * not the value, tells whether currentId was set.
     */
    private boolean needUpCurrentId;
    private int logStatus;
    private boolean needUpLogStatus;
    private String otherInfo;
    private boolean needUpOtherInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getBridgeService() {
        return bridgeService;
    }

    public void setBridgeService(int bridgeService) {
        this.bridgeService = bridgeService;
    }

    public long getCurrentId() {
        return currentId;
    }

    public void setCurrentId(long currentId) {
        this.currentId = currentId;
        // Raised even when the new value equals the old one, so setting the same value again still
        // marks the column.
        this.needUpCurrentId = true;
    }

    public int getLogStatus() {
        return logStatus;
    }

    public void setLogStatus(int logStatus) {
        this.logStatus = logStatus;
        this.needUpLogStatus = true;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
        this.needUpOtherInfo = true;
    }

    public boolean isNeedUpCurrentId() {
        return needUpCurrentId;
    }

    /**
     * Clears or raises the flag without touching currentId, so the stored value is kept either
     * way.
     */
    public void setNeedUpCurrentId(boolean needUpCurrentId) {
        this.needUpCurrentId = needUpCurrentId;
    }

    public boolean isNeedUpLogStatus() {
        return needUpLogStatus;
    }

    public void setNeedUpLogStatus(boolean needUpLogStatus) {
        this.needUpLogStatus = needUpLogStatus;
    }

    public boolean isNeedUpOtherInfo() {
        return needUpOtherInfo;
    }

    public void setNeedUpOtherInfo(boolean needUpOtherInfo) {
        this.needUpOtherInfo = needUpOtherInfo;
    }

    @Override
    public String toString() {
        // The three needUp flags are left out, so two objects that differ only in their
        // pending-update flags print the same text.
        return "WflSyncTableLogEntity{" +
                "id=" + id +
                ", creator=" + creator +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", tenantKey='" + tenantKey + '\'' +
                ", deleteType=" + deleteType +
                ", sourceName='" + sourceName + '\'' +
                ", bridgeService=" + bridgeService +
                ", currentId=" + currentId +
                ", logStatus=" + logStatus +
                ", otherInfo='" + otherInfo + '\'' +
                '}';
    }
}

/*
 * Serializable record with its own id, two long link ids countBaseId and countSetId, create and
 * update times, a creator id, a deleteType code, a tenantKey and a dataSrc code. No field here
 * uses ToStringSerializer, so if Jackson writes this class its long ids go out as JSON numbers,
 * unlike those in WfpSmartCountSet.
 */
package com.zalmevel.workflow.common.entity.smart;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfcSmartCount implements Serializable {
    private long id;
    /**
     * Both link ids are primitive longs that read as 0 when unset, and nothing here checks that a
     * matching row exists.
     */
    private long countBaseId;
    private long countSetId;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    /**
     * deleteType and dataSrc are int codes that default to 0; no setter checks their range.
     */
    private int deleteType;
    private String tenantKey;
    private int dataSrc;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCountBaseId() {
        return countBaseId;
    }

    public void setCountBaseId(long countBaseId) {
        this.countBaseId = countBaseId;
    }

    public long getCountSetId() {
        return countSetId;
    }

    public void setCountSetId(long countSetId) {
        this.countSetId = countSetId;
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

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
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

    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }
}

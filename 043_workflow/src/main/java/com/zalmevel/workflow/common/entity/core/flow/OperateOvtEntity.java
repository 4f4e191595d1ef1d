/*
 * Carries one record that ties a request id to a cid, together with creator, creation time, delete
 * type and tenant key. The only constructor sets every field except createTime. There is no
 * no-argument form, so createTime stays null until its setter runs.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import java.io.Serializable;
import java.time.LocalDateTime;

public class OperateOvtEntity implements Serializable {
    /**
     * Each argument is copied into the field of the same name, with no checks on ids or tenantKey.
     */
    public OperateOvtEntity(long id, long requestId, long cid, long creator, int deleteType, String tenantKey) {
        this.id = id;
        this.requestId = requestId;
        this.cid = cid;
        this.creator = creator;
        this.deleteType = deleteType;
        this.tenantKey = tenantKey;
    }

    /**
     * id
     */
    private long id;
    /**
     * requestId and cid are protected, so subclasses and same-package code can change them without
     * going through the setters.
     */
    protected long requestId;
    protected long cid;

    /**
     * 基础字段部分
     */
    private long creator;
    /**
     * This is not a constructor parameter, so it reads null until setCreateTime is called.
     */
    private LocalDateTime createTime;
    private int deleteType;
    private String tenantKey;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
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

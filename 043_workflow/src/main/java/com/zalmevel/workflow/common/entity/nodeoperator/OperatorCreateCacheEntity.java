/*
 * Serializable record of a cache entry created for an operator. It holds identity, audit
 * timestamps and creator, a delete marker, a tenant key, a cache lifetime in milliseconds, the
 * triggering user id, a string of workflow ids and a cache key. Every field is read and written
 * through plain accessors, with no validation and no derived values. Only timeMillis has an
 * initializer, -1; every other field starts at zero or null.
 */
package com.zalmevel.workflow.common.entity.nodeoperator;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @Description 操作者发生创建信息
 **/
public class OperatorCreateCacheEntity implements Serializable {
    /**
     * 唯一id
     */
    private long id;
    /**
     * 创建时间
     */
    private LocalDateTime createTime;
    /**
     * 修改时间
     */
    private LocalDateTime updateTime;
    /**
     * 创建人
     */
    private long creator;
    /**
     * 引用标记
     */
    private int deleteType;
    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 备注1:缓存时效(默认为-1永不失效)
     */
    private long timeMillis = -1;

    /**
     * 备注2:触发流程的人员id
     */
    private long userid;

    /**
     * 备注3:唯一标记多个workflowid
     */
    private String workflowids;
    /**
     * 备注4:并非数据库冗余，用于唯一缓存key标记，一般为workflowid+userid
     */
    private String uniqueMdKey;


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

    /**
     * Reads -1 on a fresh instance, because the field initializer sets it before any call to
     * setTimeMillis.
     */
    public long getTimeMillis() {
        return timeMillis;
    }

    /**
     * Stores any long unchanged, including zero or other negatives; nothing here interprets the
     * value as a lifetime.
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    /**
     * All workflow ids sit in one String, and nothing here splits or checks it.
     */
    public String getWorkflowids() {
        return workflowids;
    }

    public void setWorkflowids(String workflowids) {
        this.workflowids = workflowids;
    }

    public String getUniqueMdKey() {
        return uniqueMdKey;
    }

    /**
     * Stored as given, not computed from workflowids and userid, so a caller that combines them
     * must keep the key in step with those fields.
     */
    public void setUniqueMdKey(String uniqueMdKey) {
        this.uniqueMdKey = uniqueMdKey;
    }
}

/*
 * Models one log record of a request-list cache invalidation: the target user and tenant, a cutoff
 * time, the cache scheme, the dimension to refresh and a progress status. It also has common
 * record columns: id, create and update times, creator and deleteType. No serialVersionUID is
 * declared, so the JVM derives one from the field layout.
 */
package com.zalmevel.workflow.common.entity.list.requestlist.tree.cache;

import java.io.Serializable;

/*** <p>
 *          “请求列表数据”缓存失效日志日志型实体类
 * </p>
 */
public class RequestListCacheTreeLogEntity implements Serializable {
    /**
     * Primitive long and int fields start at 0 on a new instance, so an unset id or userId reads
     * as 0 rather than null.
     */
    private long id;
    /**
     * LocalDateTime carries no zone or offset, so createTime, updateTime and cacheTime are only
     * comparable if written in the same zone; all three are null until set.
     */
    private java.time.LocalDateTime createTime;
    private java.time.LocalDateTime updateTime;
    private long creator;
    /**
     * Any int is accepted; this class defines no meaning for its values.
     */
    private int deleteType;
    private String tenantKey;
    /**
     * 用户id
     */
    private long userId;
    /**
     * 需要更新缓存失效标记的用户的登录时间
     */
    private java.time.LocalDateTime cacheTime;

    /**
     * 缓存方案
     */
    private String cacheConfig;

    /**
     * 需要更新的分类维度
     */
    private String dimension;
    /**
     * 处理状态：0未开始，1进行中，2已完成
     */
    private int logStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public java.time.LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.time.LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public java.time.LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(java.time.LocalDateTime updateTime) {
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public java.time.LocalDateTime getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(java.time.LocalDateTime cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getCacheConfig() {
        return cacheConfig;
    }

    public void setCacheConfig(String cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    /**
     * A freshly built object already returns 0 here, the value the field comment lists first.
     */
    public int getLogStatus() {
        return logStatus;
    }

    /**
     * Stores any int unchanged, so values outside 0 to 2 are not rejected.
     */
    public void setLogStatus(int logStatus) {
        this.logStatus = logStatus;
    }
}

/*
 * Carries one record under a remind setting that pairs a target field, known by id, name and
 * group, with a source field id, plus audit columns (create and update time, creator), a delete
 * marker and a tenant key. It is a plain mutable bean with no logic: callers fill it through
 * setters and read it back through getters. Implementing Serializable lets instances pass through
 * Java serialization.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime;

import java.io.Serializable;
import java.time.LocalDateTime;

public class RemindFieldVoluationEntity implements Serializable {

    /**
     * A primitive long, so an unset id reads as 0 rather than null; the same holds for remindId,
     * toFieldId, fromFieldId and creator.
     */
    private long id;

    //提醒设置主表主键id
    private long remindId;

    private long toFieldId;

    private String toFieldName;

    //目标字段分组
    private int toFieldGroup;

    private long fromFieldId;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private long creator;

    /**
     * Set to 0, which is also the default for an int, so a new instance starts with deleteType 0
     * whether or not setDeleteType is called.
     */
    private int deleteType = 0;

    private String tenantKey;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRemindId() {
        return remindId;
    }

    public void setRemindId(long remindId) {
        this.remindId = remindId;
    }

    public long getToFieldId() {
        return toFieldId;
    }

    public void setToFieldId(long toFieldId) {
        this.toFieldId = toFieldId;
    }

    public String getToFieldName() {
        return toFieldName;
    }

    public void setToFieldName(String toFieldName) {
        this.toFieldName = toFieldName;
    }

    public int getToFieldGroup() {
        return toFieldGroup;
    }

    public void setToFieldGroup(int toFieldGroup) {
        this.toFieldGroup = toFieldGroup;
    }

    public long getFromFieldId() {
        return fromFieldId;
    }

    public void setFromFieldId(long fromFieldId) {
        this.fromFieldId = fromFieldId;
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
}

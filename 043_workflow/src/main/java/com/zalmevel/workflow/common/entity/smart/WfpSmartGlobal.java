/*
 * Serializable record of tenant-wide settings: an id, a controlMode code, an isOpen code, an
 * allWorkflowShow code, a list of workflow set entries, audit fields and a tenantKey. It only
 * holds values: callers read and write them through the accessors, and no setter checks ranges.
 */
package com.zalmevel.workflow.common.entity.smart;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class WfpSmartGlobal implements Serializable {
    private long id;

    @Deprecated
    private int notShowRemark;
    private int controlMode;
    private int isOpen;
    private int allWorkflowShow;
    /**
     * The list is held by reference: getWorkflowIds returns it as stored and setWorkflowIds keeps
     * the caller's list, so a change through either side shows in both. It starts null. Java
     * serialization of this object also needs the list and its elements to be Serializable.
     */
    private List<WfpSmartWorkflowSetEntity> workflowIds;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    private int deleteType;
    private String tenantKey;

    public WfpSmartGlobal() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getControlMode() {
        return controlMode;
    }

    public void setControlMode(int controlMode) {
        this.controlMode = controlMode;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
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

    @Deprecated
    public int getNotShowRemark() {
        return notShowRemark;
    }
    @Deprecated
    public void setNotShowRemark(int notShowRemark) {
        this.notShowRemark = notShowRemark;
    }

    public int getAllWorkflowShow() {
        return allWorkflowShow;
    }

    public void setAllWorkflowShow(int allWorkflowShow) {
        this.allWorkflowShow = allWorkflowShow;
    }

    public List<WfpSmartWorkflowSetEntity> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<WfpSmartWorkflowSetEntity> workflowIds) {
        this.workflowIds = workflowIds;
    }
}

/*
 * Carries the inputs for changing base_status in the createinfo table: the module, the time to
 * apply, how the change was triggered, optional tenant, workflow and ignore-time settings, and the
 * operator. It is a plain mutable holder filled through setters. workflowId and ignoreTime are
 * primitives, so when unset they read as 0 and false rather than null.
 */
package com.zalmevel.workflow.pathdef.global.entity;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.global.enums.BaseStatusTriggerTypeEnum;

import java.time.LocalDateTime;

/**
 * 变更 创建信息 在createinfo表中的 base_status 参数
 *
 **/
public class WfpChangeBaseStatusParams {
    /**
     * 需要调整的模块
     */
    private ModuleType module;
    /**
     * 应用时间
     */
    private LocalDateTime currentTime;
    /**
     * 触发类型
     */
    private BaseStatusTriggerTypeEnum triggerType;
    /**
     * 租户key，选填
     */
    private String tenantKey;
    /**
     * 工作流id，选填
     */
    private long workflowId;
    /**
     * 忽略 待生效待失效时间，选填
     */
    private boolean ignoreTime;
    /**
     * 当前操作人
     */
    private WeaUser currentUser;

    public ModuleType getModule() {
        return module;
    }

    public void setModule(ModuleType module) {
        this.module = module;
    }

    public LocalDateTime getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(LocalDateTime currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Nothing here checks that the trigger type agrees with tenantKey or workflowId; any
     * combination can be set.
     */
    public BaseStatusTriggerTypeEnum getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(BaseStatusTriggerTypeEnum triggerType) {
        this.triggerType = triggerType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public boolean isIgnoreTime() {
        return ignoreTime;
    }

    public void setIgnoreTime(boolean ignoreTime) {
        this.ignoreTime = ignoreTime;
    }

    public WeaUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(WeaUser currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    public String toString() {
        // currentUser is left out of this text, so logging the params never prints the operator
        // object.
        return "WfpChangeBaseStatusParams{" +
                "module=" + module +
                ", currentTime=" + currentTime +
                ", triggerType=" + triggerType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", ignoreTime=" + ignoreTime +
                '}';
    }
}

/*
 * Maps one log row for a workflow test run. The row has an id, request and workflow ids, the log
 * text, create and update times, the creator id and a tenant key. It is a Serializable bean with
 * protected fields, plain accessors, an empty constructor and an all-fields constructor.
 */
package com.zalmevel.workflow.core.entity.workflowtest;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WorkflowTestLogEntity implements Serializable {
    /**
     * The fields start with capital letters while the parameters are lower-case, so the setters
     * can assign without this. tenantKey shares its parameter's name and needs this.
     */
    protected Long Id;
    protected Long RequestId;
    protected Long WorkflowId;
    protected String LogContent;
    protected LocalDateTime CreateTime;
    protected LocalDateTime UpdateTime;
    protected Long Creator;

    protected String tenantKey;

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public Long getRequestId() {
        return RequestId;
    }

    public void setRequestId(Long requestId) {
        RequestId = requestId;
    }

    public Long getWorkflowId() {
        return WorkflowId;
    }

    public void setWorkflowId(Long workflowId) {
        WorkflowId = workflowId;
    }

    public String getLogContent() {
        return LogContent;
    }

    public void setLogContent(String logContent) {
        LogContent = logContent;
    }

    public LocalDateTime getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        CreateTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        UpdateTime = updateTime;
    }

    public Long getCreator() {
        return Creator;
    }

    public void setCreator(Long creator) {
        Creator = creator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Leaves every field null, so bean tools can build an instance and fill it with setters.
     */
    public WorkflowTestLogEntity() {
    }

    /**
     * The arguments come in the same order as the field declarations. Swapping the two
     * LocalDateTime or the three Long arguments still compiles and silently mixes up values.
     */
    public WorkflowTestLogEntity(Long id, Long requestId, Long workflowId, String logContent,
                                 LocalDateTime createTime, LocalDateTime updateTime, Long creator, String tenantKey) {
        Id = id;
        RequestId = requestId;
        WorkflowId = workflowId;
        LogContent = logContent;
        CreateTime = createTime;
        UpdateTime = updateTime;
        Creator = creator;
        this.tenantKey = tenantKey;
    }

}

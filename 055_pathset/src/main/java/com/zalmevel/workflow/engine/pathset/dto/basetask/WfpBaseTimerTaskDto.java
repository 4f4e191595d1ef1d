/*
 * Carries a timer task's settings between layers and through JSON: its type, execution time,
 * selected workflows, module, tenant and a current time. All state sits in plain fields with
 * getters and setters. Jackson writes the numeric id and workflowId as strings, while ids and
 * workflowIds are already text.
 */
package com.zalmevel.workflow.engine.pathset.dto.basetask;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public class WfpBaseTimerTaskDto implements Serializable {
    /**
     * id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * Kept as text beside the numeric id, and nothing in this class parses it or checks it against
     * id.
     */
    private String ids;

    /**
     * 定时任务类型
     */
    private int taskType;

    /**
     * 定时任务流程选择框
     */
    private List<Map<String, Object>> timerTaskWfBrowser;

    /**
     * 任务执行时间
     */
    private String taskTime;

    private int module;

    /**
     * Unlike id and workflowId, this field has no serializer annotation, so its JSON form follows
     * whatever LocalDateTime handling the mapper is configured with.
     */
    private LocalDateTime nowDateTime;

    /**
     * 租户
     */
    private String tenantKey;

    /**
     * ToStringSerializer writes the long as a JSON string, so 1234567890123456789 goes out as
     * "1234567890123456789" and JavaScript clients keep every digit. Their numbers lose precision
     * past 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * This is the text counterpart of workflowId, and setting one never changes the other, so only
     * callers keep the two in step.
     */
    private String workflowIds;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public List<Map<String, Object>> getTimerTaskWfBrowser() {
        return timerTaskWfBrowser;
    }

    public void setTimerTaskWfBrowser(List<Map<String, Object>> timerTaskWfBrowser) {
        this.timerTaskWfBrowser = timerTaskWfBrowser;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public LocalDateTime getNowDateTime() {
        return nowDateTime;
    }

    public void setNowDateTime(LocalDateTime nowDateTime) {
        this.nowDateTime = nowDateTime;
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

    public String getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(String workflowIds) {
        this.workflowIds = workflowIds;
    }

    @Override
    public String toString() {
        // Prints only id, taskType, timerTaskWfBrowser and taskTime. Logged output therefore never
        // shows ids, module, nowDateTime, tenantKey, workflowId or workflowIds.
        return "WfpBaseTimerTaskDto{" +
                "id=" + id +
                ", taskType=" + taskType +
                ", timerTaskWfBrowser=" + timerTaskWfBrowser +
                ", taskTime='" + taskTime + '\'' +
                '}';
    }
}

/*
 * Holds one scheduled change of a workflow's state: which workflow, when the change runs
 * (taskTime), what kind of change it is (taskType) and whether it has run (taskStatus), plus audit
 * fields for creator, editor and times. The LocalDateTime fields carry explicit jsr310 serializer
 * and deserializer annotations, so Jackson converts them through those classes directly. Long ids
 * marked with ToStringSerializer are written as JSON strings, which keeps every digit for clients
 * that read JSON numbers as doubles. otherParams is an open map for extra values carried alongside
 * the task.
 */
package com.zalmevel.workflow.engine.pathset.entity.basetask;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * 工作流变更定时计划表
 */
@ElogTransform(tablename = "wfp_base_timer_task",name = "工作流状态变更计划表")
public class WfpBaseTimerTaskEntity implements Serializable {
    /**
     * 主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键id",labelId =72639, ignore = true)
    private long id;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间",labelId =66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间",labelId =70117, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人
     */
    @ElogTransform(name = "创建人id",labelId =79585, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型",labelId =70106, ignore = true)
    private int deleteType;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key",labelId =70107, ignore = true)
    private String tenantKey;

    /**
     * 工作流id
     */
    @ElogTransform(name = "工作流id", labelId = -1,ignore = true)
    private long workflowId;

    /**
     * 工作流名称
     */
    @ElogTransform(name = "审批流名称", labelId = 55572)
    @ApiModelProperty(value = "审批流名称")
    private String workflowName;

    /**
     * 变更类型
     */
    @ElogTransform(name = "变更类型",labelId =234911, valuesKVPairs = "{\"0\":\"234912\",\"1\":\"234913\",\"2\":\"234920\"}")
    private int taskType;

    /**
     * 变更时间
     */
    @ElogTransform(name = "变更时间",labelId =234922, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime taskTime;

    /**
     * 变更状态
     */
    @ElogTransform(name = "变更状态",labelId =234923, valuesKVPairs = "{\"0\":\"234924\",\"1\":\"234925\"}")
    private int taskStatus;

    /**
     * 修改人
     */
    @ElogTransform(name = "修改人id",labelId =234968, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long editor;


    /**
     * Like workflowId, this long has no ToStringSerializer, so Jackson writes it as a JSON number
     * rather than a string.
     */
    @ElogTransform(name = "活动版本id",labelId =238293, ignore = true)
    private long activeWfId;

    /**
     * Values a task handler passes along between its steps (e.g. "baseInfoEntity"); not a column.
     */
    @ElogTransform(name = "其它参数", ignore = true)
    private Map<String, Object> otherParams;

    /**
     * id, creator and editor are written to JSON as strings but are held here as primitive longs,
     * so an unset value reads as 0 rather than null.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The getters return the stored LocalDateTime itself; LocalDateTime is immutable, so callers
     * cannot alter the entity through it.
     */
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

    /**
     * deleteType and taskStatus are plain ints with no range check in their setters, so any value
     * passed in is stored as is.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * tenantKey is null until set, since nothing in this class fills it.
     */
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

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    /**
     * taskType accepts any int; the annotation's valuesKVPairs string has keys only for 0, 1 and
     * 2.
     */
    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * taskTime is null until set; nothing here checks it against createTime or the current time.
     */
    public LocalDateTime getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(LocalDateTime taskTime) {
        this.taskTime = taskTime;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public long getEditor() {
        return editor;
    }

    public void setEditor(long editor) {
        this.editor = editor;
    }


    public long getActiveWfId() {
        return activeWfId;
    }

    public void setActiveWfId(long activeWfId) {
        this.activeWfId = activeWfId;
    }

    /**
     * toString lists every field except activeWfId and otherParams, so neither shows in log output
     * built from it.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null one prints as the text null, for
        // example tenantKey='null'.
        return "WfpBaseTimerTaskEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", workflowName='" + workflowName + '\'' +
                ", taskType=" + taskType +
                ", taskTime=" + taskTime +
                ", taskStatus=" + taskStatus +
                ", editor=" + editor +
                '}';
    }

    /**
     * Returns the map itself, so changes a caller makes to it are seen by every later reader of
     * this entity; it is null until setOtherParams is called.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}

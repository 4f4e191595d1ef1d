/*
 * Records the outcome of one batch run that converts items to documents. It holds the record key,
 * when and by whom the run was made, the tenant, the business module, success and failure counts,
 * the creator and the task id. Every id and count field is annotated with ToStringSerializer, so
 * JSON output carries them as strings and keeps 64-bit values exact. It is a mutable bean, and
 * nothing in it ties the counts or ids together.
 */
package com.zalmevel.workflow.common.dto.todoc;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.EntityType;

import java.io.Serializable;
import java.util.Date;

/**
 * 批量转文档任务执行结果
 */
public class WfcBatchToDocTaskResult implements Serializable {

    /**
     * PrimaryKey
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * 操作时间
     */
    private Date operateTime;
    /**
     * 操作人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long operateEmployeeId;
    /**
     * 租户
     */
    private String tenantKey;

    /**
     * 业务模块
     */
    private EntityType moduleName;

    /**
     * 失败数量
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long failCount;

    /**
     * 成功数量
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long successCount;

    /**
     * 创建人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;


    /**
     * 任务id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long taskId;
    /**
     * The id is a primitive, so a record that was never saved reads 0 rather than null.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The stored Date is returned itself, so a caller that mutates it changes this record as well.
     */
    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public EntityType getModuleName() {
        return moduleName;
    }

    public void setModuleName(EntityType moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Both counts are primitives that start at 0. Nothing here checks that they are non-negative
     * or that they match any total.
     */
    public long getFailCount() {
        return failCount;
    }

    public void setFailCount(long failCount) {
        this.failCount = failCount;
    }

    public long getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(long successCount) {
        this.successCount = successCount;
    }

    /**
     * creator is a primitive long that reads 0 when unset, while operateEmployeeId below is a Long
     * that reads null. Callers must test the two differently.
     */
    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public Long getOperateEmployeeId() {
        return operateEmployeeId;
    }

    public void setOperateEmployeeId(Long operateEmployeeId) {
        this.operateEmployeeId = operateEmployeeId;
    }

    /**
     * taskId is boxed and stays null until set.
     */
    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }
}

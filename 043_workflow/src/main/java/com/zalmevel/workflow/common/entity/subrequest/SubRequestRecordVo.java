/*
 * Plain holder for asynchronous sub-request task records, used for filtering or listing them. Its
 * fields mirror those of SubRequestTaskEntity, plus a trigger-time range and paging values. It
 * neither extends BaseEntity nor implements Serializable. Every field starts null and is only set
 * and read through its accessors.
 */
package com.zalmevel.workflow.common.entity.subrequest;

import java.util.Date;

/**
 * @description: 异步任务执行的数据
 */
public class SubRequestRecordVo {
    /**
     * Boxed types let each id stay null when not supplied, unlike the primitives in
     * SubRequestInfoEntity.
     */
    private Long subSetDetailId;
    private Long subSetId;
    private Long triNodeId;
    private Long mainRequestId;
    private Date triggerTime;
    private Long creatorId;
    private Long subWorkflowId;
    /**
     * Integer codes that mirror the task table's task_status, record_desc and is_restart columns.
     */
    private Integer taskStatus;
    private Integer recordDesc;
    private Integer isRestart;
    /**
     * triggerTimeStart and triggerTimeEnd bound a range and have no matching column in
     * SubRequestTaskEntity; triggerTime matches one.
     */
    private Date triggerTimeStart;
    private Date triggerTimeEnd;
    /**
     * Paging values are held as strings, so they must be parsed before any arithmetic; for
     * example, "2" and "20" give an offset of (2 - 1) * 20 = 20 if the pages are 1-based.
     */
    private String current;
    /**
     * A non-numeric page size would fail only when it is parsed, not here.
     */
    private String pageSize;

    // 可区分字段
    private String splitValue;

    public Long getSubSetDetailId() {
        return subSetDetailId;
    }

    public void setSubSetDetailId(Long subSetDetailId) {
        this.subSetDetailId = subSetDetailId;
    }

    public Long getTriNodeId() {
        return triNodeId;
    }

    public void setTriNodeId(Long triNodeId) {
        this.triNodeId = triNodeId;
    }

    public Long getMainRequestId() {
        return mainRequestId;
    }

    public void setMainRequestId(Long mainRequestId) {
        this.mainRequestId = mainRequestId;
    }

    public Date getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(Date triggerTime) {
        this.triggerTime = triggerTime;
    }

    public Long getSubWorkflowId() {
        return subWorkflowId;
    }

    public void setSubWorkflowId(Long subWorkflowId) {
        this.subWorkflowId = subWorkflowId;
    }

    public Integer getRecordDesc() {
        return recordDesc;
    }

    public void setRecordDesc(Integer recordDesc) {
        this.recordDesc = recordDesc;
    }

    public Integer getIsRestart() {
        return isRestart;
    }

    public void setIsRestart(Integer isRestart) {
        this.isRestart = isRestart;
    }

    public Long getSubSetId() {
        return subSetId;
    }

    public void setSubSetId(Long subSetId) {
        this.subSetId = subSetId;
    }

    public Date getTriggerTimeStart() {
        return triggerTimeStart;
    }

    public void setTriggerTimeStart(Date triggerTimeStart) {
        this.triggerTimeStart = triggerTimeStart;
    }

    public Date getTriggerTimeEnd() {
        return triggerTimeEnd;
    }

    public void setTriggerTimeEnd(Date triggerTimeEnd) {
        this.triggerTimeEnd = triggerTimeEnd;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * Matches the split_value column of the task table.
     */
    public String getSplitValue() {
        return splitValue;
    }

    public void setSplitValue(String splitValue) {
        this.splitValue = splitValue;
    }
}

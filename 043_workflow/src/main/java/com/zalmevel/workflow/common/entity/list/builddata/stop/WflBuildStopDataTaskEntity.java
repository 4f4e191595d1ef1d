/*
 * Holds one stop-build data task record as a plain serializable bean: audit columns, tenant key,
 * workflow id, build source, type and status, stop scope, a build timestamp and a recursion
 * counter. Two values, dataId and buildStatus, each carry a companion flag. The matching
 * one-argument constructor and setter switch that flag on, so a value assigned on purpose can be
 * told apart from the field default even when both are zero. Every other field is set only through
 * its own setter.
 */
package com.zalmevel.workflow.common.entity.list.builddata.stop;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 停止构建数据 Task
 */
public class WflBuildStopDataTaskEntity implements Serializable {
    private long id;
    private LocalDateTime updateTime;
    private LocalDateTime createTime;
    private long creator;
    private long deleteType;
    private String tenantKey;
    //流程 id
    private long workflowId;
    //构造来源
    private int buildSrc;
    /**
     * Assigned by the long constructor or by setDataId, and both also raise needUpDataId; a dataId
     * set to 0 on purpose still reads as assigned, unlike the untouched default of 0.
     */
    private long dataId;
    /**
     * Starts false and becomes true on any dataId assignment; setNeedUpDataId(false) is the only
     * way back, and a later setDataId turns it on again, so clear it after the last assignment.
     */
    private boolean needUpDataId;
    //停止范围
    private String stopScope;
    //构造类型
    private int buildType;
    //构造状态
    private int buildStatus;
    /**
     * Same rule as needUpDataId, but tied to buildStatus through the int constructor and
     * setBuildStatus.
     */
    private boolean needUpBuildStatus;
    private long buildTimeStamp;
    //递归次数
    private int recursionTimes;

    public WflBuildStopDataTaskEntity() {
    }

    /**
     * Overload choice follows the argument type: new WflBuildStopDataTaskEntity(5L) lands here and
     * sets dataId to 5, while an int argument such as 5 picks the buildStatus constructor below.
     */
    public WflBuildStopDataTaskEntity(long dataId) {
        this.dataId = dataId;
        this.needUpDataId = true;
    }

    /**
     * Any int, short, byte or char argument resolves here rather than to the long constructor, so
     * an int id must be passed as a long (for example 5L or a cast) to set dataId.
     */
    public WflBuildStopDataTaskEntity(int buildStatus) {
        this.buildStatus = buildStatus;
        this.needUpBuildStatus = true;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public long getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(long deleteType) {
        this.deleteType = deleteType;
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

    public int getBuildSrc() {
        return buildSrc;
    }

    public void setBuildSrc(int buildSrc) {
        this.buildSrc = buildSrc;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
        // Raising the flag here keeps it in step with the value no matter which path assigned it.
        this.needUpDataId = true;
    }

    public String getStopScope() {
        return stopScope;
    }

    public void setStopScope(String stopScope) {
        this.stopScope = stopScope;
    }

    public int getBuildType() {
        return buildType;
    }

    public void setBuildType(int buildType) {
        this.buildType = buildType;
    }

    public int getBuildStatus() {
        return buildStatus;
    }

    public void setBuildStatus(int buildStatus) {
        this.buildStatus = buildStatus;
        this.needUpBuildStatus = true;
    }

    public boolean isNeedUpDataId() {
        return needUpDataId;
    }

    public void setNeedUpDataId(boolean needUpDataId) {
        this.needUpDataId = needUpDataId;
    }

    public boolean isNeedUpBuildStatus() {
        return needUpBuildStatus;
    }

    public void setNeedUpBuildStatus(boolean needUpBuildStatus) {
        this.needUpBuildStatus = needUpBuildStatus;
    }

    public long getBuildTimeStamp() {
        return buildTimeStamp;
    }

    public void setBuildTimeStamp(long buildTimeStamp) {
        this.buildTimeStamp = buildTimeStamp;
    }

    public int getRecursionTimes() {
        return recursionTimes;
    }

    public void setRecursionTimes(int recursionTimes) {
        this.recursionTimes = recursionTimes;
    }

    @Override
    public String toString() {
        // Builds a one-line text of every field, flags included, for logging.
        return "WflBuildStopDataLogEntity{" +
                "id=" + id +
                ", updateTime=" + updateTime +
                ", createTime=" + createTime +
                ", creator=" + creator +
                ", delete_type=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", buildSrc=" + buildSrc +
                ", dataId=" + dataId +
                ", needUpDataId=" + needUpDataId +
                ", stopScope='" + stopScope + '\'' +
                ", buildType=" + buildType +
                ", buildStatus=" + buildStatus +
                ", needUpBuildStatus=" + needUpBuildStatus +
                ", buildTimeStamp=" + buildTimeStamp +
                ", recursionTimes=" + recursionTimes +
                '}';
    }
}

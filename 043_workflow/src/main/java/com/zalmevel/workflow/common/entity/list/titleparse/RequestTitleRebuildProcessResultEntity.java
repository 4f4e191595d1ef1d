/*
 * Serializable status snapshot of a title rebuild run. It holds request counts, a finished flag,
 * whether a plan job exists and its message, the queried time range, the process flag, the process
 * start and finish times as strings, a message, the lowest request id, the operating user and a
 * server address. It has no logic: callers fill it through setters, and toString prints every
 * field.
 */
package com.zalmevel.workflow.common.entity.list.titleparse;

import java.io.Serializable;

/**
 * 类作用：任务执行结果状态实体
 *
 */
public class RequestTitleRebuildProcessResultEntity implements Serializable {

    private static final long serialVersionUID = -2600475489552439238L;

    /**
     * Primitive int, 0 until set, as are the remain and real-total counters; the three counters
     * are independent values and none is derived from another.
     */
    private int countRequestTotal;

    /**
     * 剩下的
     */
    private int countRequestRemain;

    private int countRequestRealTotal;

    /**
     * Primitive, so a new result reads false (unfinished) until it is set.
     */
    private boolean finished;
    /**
     * 是否有计划任务
     */
    private boolean hasPlanJob;
    /**
     * Deprecated, yet still stored and printed by toString; the time range is carried by startTime
     * and endTime.
     */
    @Deprecated
    private Integer timeScope;
    //查询Request的开始时间
    private String startTime;
    // 查询Request的结束时间
    private String endTime;
    private String processFlag;
    /**
     * Start and finish times are plain strings, so their format is whatever the setter receives;
     * no parsing or ordering check is done here.
     */
    private String processStartTime;
    private String processFinishTime;
    private String msg;
    private String planJobMsg;
    /**
     * Long, so it is null until set, unlike the int counters, which default to 0.
     */
    private Long minRequestId;
    private Long operateUserId;
    private String serverIp;

    public int getCountRequestTotal() {
        return countRequestTotal;
    }

    public void setCountRequestTotal(int countRequestTotal) {
        this.countRequestTotal = countRequestTotal;
    }

    public int getCountRequestRemain() {
        return countRequestRemain;
    }

    public void setCountRequestRemain(int countRequestRemain) {
        this.countRequestRemain = countRequestRemain;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public Integer getTimeScope() {
        return timeScope;
    }

    public void setTimeScope(Integer timeScope) {
        this.timeScope = timeScope;
    }

    public String getProcessFlag() { return processFlag; }

    public void setProcessFlag(String processFlag) { this.processFlag = processFlag; }

    public int getCountRequestRealTotal() {
        return countRequestRealTotal;
    }

    public void setCountRequestRealTotal(int countRequestRealTotal) {
        this.countRequestRealTotal = countRequestRealTotal;
    }

    public String getProcessStartTime() {
        return processStartTime;
    }

    public void setProcessStartTime(String processStartTime) {
        this.processStartTime = processStartTime;
    }

    public String getProcessFinishTime() {
        return processFinishTime;
    }

    public void setProcessFinishTime(String processFinishTime) {
        this.processFinishTime = processFinishTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Long getMinRequestId() {
        return minRequestId;
    }

    public void setMinRequestId(Long minRequestId) {
        this.minRequestId = minRequestId;
    }

    public Long getOperateUserId() {
        return operateUserId;
    }

    public void setOperateUserId(Long operateUserId) {
        this.operateUserId = operateUserId;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * Uses the get prefix rather than is for a boolean; JavaBeans introspection still maps it to a
     * property named hasPlanJob.
     */
    public boolean getHasPlanJob() { return hasPlanJob; }

    public void setHasPlanJob(boolean hasPlanJob) {
        this.hasPlanJob = hasPlanJob;
    }

    public String getPlanJobMsg() {
        return planJobMsg;
    }

    public void setPlanJobMsg(String planJobMsg) {
        this.planJobMsg = planJobMsg;
    }

    /**
     * 重写toString方法
     */
    @Override
    public String toString() {
        // Numbers and booleans print bare while strings are quoted. With nothing set, the output
        // begins countRequestTotal=0, countRequestRemain=0 and shows msg='null' for the unset
        // message.
        return "RequestTitleRebuildProcessResultEntity{" +
                "countRequestTotal=" + countRequestTotal +
                ", countRequestRemain=" + countRequestRemain +
                ", countRequestRealTotal=" + countRequestRealTotal +
                ", finished=" + finished +
                ", hasPlanJob=" + hasPlanJob +
                ", timeScope=" + timeScope +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", processFlag='" + processFlag + '\'' +
                ", processStartTime='" + processStartTime + '\'' +
                ", processFinishTime='" + processFinishTime + '\'' +
                ", msg='" + msg + '\'' +
                ", planJobMsg='" + planJobMsg + '\'' +
                ", minRequestId=" + minRequestId +
                ", operateUserId=" + operateUserId +
                ", serverIp='" + serverIp + '\'' +
                '}';
    }
}

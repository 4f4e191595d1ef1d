/*
 * Display timing for one node round: planned and actual finish strings, an overtime flag that the
 * two-argument constructor derives from them, and tip fields that callers set.
 */
package com.zalmevel.workflow.common.entity.core.view;

import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.io.Serializable;

/**
 * 节点时间显示信息
 */
public class ChartNodeOperatorTimeGroupEntity implements Serializable {
    private String planFinishDateTime; // 预计完成时间（用于显示）
    private String realityFinishDateTime;// 实际完成时间（用于显示）

    /**
     * Overtime is decided by string comparison. An empty plan leaves it false. With an empty
     * actual finish, it is set when the current time formatted by DateTimeUtil sorts after the
     * plan. Otherwise it is set when the actual finish sorts after the plan. Comparison is
     * lexicographic, so all strings must share one fixed layout for their order to match time
     * order. planFinishDateTime must be non-null, and realityFinishDateTime must be too unless the
     * plan is empty, because equals and compareTo are called on them.
     */
    public ChartNodeOperatorTimeGroupEntity(String planFinishDateTime, String realityFinishDateTime) {
        this.planFinishDateTime = planFinishDateTime;
        this.realityFinishDateTime = realityFinishDateTime;
        String currentDateTime = DateTimeUtil.format(DateTimeUtil.getCurrentDate());

        if("".equals(planFinishDateTime)) {

        } else if (realityFinishDateTime.equals("") && currentDateTime.compareTo(planFinishDateTime) > 0) {
            // 未流转完成才做预计和当前时间比较
            // 若当前时间超过预计时间就设置超时
            isOvertime = true;
        } else if (!realityFinishDateTime.equals("") && realityFinishDateTime.compareTo(planFinishDateTime) > 0) {
            // 若实际完成时间超过预计时间就设置超时
            isOvertime = true;
        }
    }

    public ChartNodeOperatorTimeGroupEntity() {}

    /**
     * The false initializer runs before any constructor body, so the true set in the two-argument
     * constructor is not reset even though this line comes later in the source. The no-argument
     * constructor leaves it false.
     */
    private boolean isOvertime = false; // 节点是否超时
    private String estimatedFinishTime;//预计完成时间描述

    private String tipInfo; // 描述信息
    private boolean hasTip;// 是否有描述信息


    public String getPlanFinishDateTime() {
        return planFinishDateTime;
    }

    public void setPlanFinishDateTime(String planFinishDateTime) {
        this.planFinishDateTime = planFinishDateTime;
    }

    public String getRealityFinishDateTime() {
        return realityFinishDateTime;
    }

    public void setRealityFinishDateTime(String realityFinishDateTime) {
        this.realityFinishDateTime = realityFinishDateTime;
    }

    public boolean isOvertime() {
        return isOvertime;
    }

    public void setOvertime(boolean overtime) {
        isOvertime = overtime;
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tipInfo) {
        this.tipInfo = tipInfo;
    }

    public boolean isHasTip() {
        return hasTip;
    }

    public void setHasTip(boolean hasTip) {
        this.hasTip = hasTip;
    }

    public String getEstimatedFinishTime() {
        return estimatedFinishTime;
    }

    public void setEstimatedFinishTime(String estimatedFinishTime) {
        this.estimatedFinishTime = estimatedFinishTime;
    }
}

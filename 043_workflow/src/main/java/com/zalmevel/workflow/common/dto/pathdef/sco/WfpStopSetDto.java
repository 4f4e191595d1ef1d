/*
 * Holds the stop settings of a workflow: an operate-types string, remark display and required
 * flags, whether an auto-start may be set and whether its time is required, a view type after
 * stopping, and a view-parts string. It also carries the reminder fields inherited from
 * WfpScoBaseDto, and its accessors pass values through unchanged.
 */
package com.zalmevel.workflow.common.dto.pathdef.sco;

import java.io.Serializable;

/**
 * sco 终止设置DTO
 */
public class WfpStopSetDto extends WfpScoBaseDto implements Serializable {

    private static final long serialVersionUID = 4724311954035714527L;

    /**
     * 操作类型
     */
    private String stopOperateTypes = "1";

    /**
     * 意见展示方式 stopRemarkType
     */
    private int stopRemarkType = 0;

    /**
     * 流程意见是否必填
     */
    private int stopRemarkMust = 0;

    /**
     * 允许设置自启动
     */
    private int allowSetAutoStart = 0;

    /**
     * 设置自启动时间 必填
     */
    private int autoStartTimeMust = 0;

    /**
     * 终止后查看方式
     */
    private int stopViewType = 0;

    /**
     * This is the only field here with no default, so it is null until setStopViewParts is called.
     * Each int flag above starts at 0, and stopOperateTypes starts at "1".
     */
    private String stopViewParts;


    public String getStopOperateTypes() {
        return stopOperateTypes;
    }

    public void setStopOperateTypes(String stopOperateTypes) {
        this.stopOperateTypes = stopOperateTypes;
    }

    public int getStopRemarkType() {
        return stopRemarkType;
    }

    public void setStopRemarkType(int stopRemarkType) {
        this.stopRemarkType = stopRemarkType;
    }

    public int getStopRemarkMust() {
        return stopRemarkMust;
    }

    public void setStopRemarkMust(int stopRemarkMust) {
        this.stopRemarkMust = stopRemarkMust;
    }

    /**
     * The two auto-start flags are stored separately, so setting autoStartTimeMust does not change
     * allowSetAutoStart, and setting allowSetAutoStart does not change autoStartTimeMust.
     */
    public int getAllowSetAutoStart() {
        return allowSetAutoStart;
    }

    public void setAllowSetAutoStart(int allowSetAutoStart) {
        this.allowSetAutoStart = allowSetAutoStart;
    }

    public int getAutoStartTimeMust() {
        return autoStartTimeMust;
    }

    public void setAutoStartTimeMust(int autoStartTimeMust) {
        this.autoStartTimeMust = autoStartTimeMust;
    }

    public int getStopViewType() {
        return stopViewType;
    }

    public void setStopViewType(int stopViewType) {
        this.stopViewType = stopViewType;
    }

    public String getStopViewParts() {
        return stopViewParts;
    }

    public void setStopViewParts(String stopViewParts) {
        this.stopViewParts = stopViewParts;
    }
}

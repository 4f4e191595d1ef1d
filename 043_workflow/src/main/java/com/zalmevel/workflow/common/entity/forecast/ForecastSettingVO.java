/*
 * Reports forecast settings to a caller: a permission flag with message, the free flag, switches
 * for the AI and ordinary flow charts and for AI display on PC and mobile, group status and
 * whether finish info is shown. Every field is a primitive boolean or a string, so a new instance
 * denies access and reports every switch off until set. It holds no logic and is not Serializable,
 * unlike the entities beside it.
 */
package com.zalmevel.workflow.common.entity.forecast;

public class ForecastSettingVO {

    // power 权限
    private boolean hasRight;

    // 状态描述
    private String msg;

    /**
     * 历史版本，不升级则为true
     */
    private boolean free;

    /**
     * 生成状态
     */
    @Deprecated
    private boolean createStatus;

    @Deprecated
    private boolean endStatus;

    /**
     * ai预测流程图
     */
    private boolean chartAiIsOpen;


    /**
     * 普通流程图
     */
    private boolean chartAllIsOpen;


    /**
     * rm pc端显示ai
     */
    private boolean chartAiPC;

    /**
     * rm 移动端显示ai
     */
    private boolean chartAiMobile;


    // 是否是集团
    private boolean group;


    // 是否显示完成信息
    private boolean showFinishInfo;


    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isCreateStatus() {
        return createStatus;
    }

    public void setCreateStatus(boolean createStatus) {
        this.createStatus = createStatus;
    }

    public boolean isEndStatus() {
        return endStatus;
    }

    public void setEndStatus(boolean endStatus) {
        this.endStatus = endStatus;
    }


    public boolean isChartAiIsOpen() {
        return chartAiIsOpen;
    }

    public void setChartAiIsOpen(boolean chartAiIsOpen) {
        this.chartAiIsOpen = chartAiIsOpen;
    }

    public boolean isChartAiPC() {
        return chartAiPC;
    }

    public void setChartAiPC(boolean chartAiPC) {
        this.chartAiPC = chartAiPC;
    }

    public boolean isChartAiMobile() {
        return chartAiMobile;
    }

    public void setChartAiMobile(boolean chartAiMobile) {
        this.chartAiMobile = chartAiMobile;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isShowFinishInfo() {
        return showFinishInfo;
    }

    public void setShowFinishInfo(boolean showFinishInfo) {
        this.showFinishInfo = showFinishInfo;
    }

    /**
     * Uses get instead of is, but bean tools accept a boolean getter either way, so the property
     * is still named chartAllIsOpen.
     */
    public boolean getChartAllIsOpen() {
        return chartAllIsOpen;
    }

    public void setChartAllIsOpen(boolean chartAllIsOpen) {
        this.chartAllIsOpen = chartAllIsOpen;
    }

    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

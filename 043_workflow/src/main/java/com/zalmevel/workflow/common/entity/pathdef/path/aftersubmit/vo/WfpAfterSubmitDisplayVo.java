/*
 * Carries after-submit display settings in the shape returned to callers: a custom flag, PC and
 * mobile forward types, one Boolean stop-in-chart flag per platform, and custom URLs. It has only
 * accessors.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.aftersubmit.vo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class WfpAfterSubmitDisplayVo implements Serializable {

    @ApiModelProperty("启用自定义设置")
    private Boolean isCustom;

    /**
     * Forward types start at 0 explicitly, the same value an unset int would have.
     */
    private int pcForwardType = 0;
    private int mobileForwardType = 0;

    /**
     * Unlike the forward types, these flags have no default and stay null until set.
     */
    private Boolean pcStopInChart;
    private Boolean mobileStopInChart;

    private String customPcUrl;
    private String customMobileUrl;

    /**
     * Returns the boxed flag, which is null until setCustom is called.
     */
    public Boolean isCustom() {
        return isCustom;
    }

    public void setCustom(Boolean custom) {
        isCustom = custom;
    }

    public int getPcForwardType() {
        return pcForwardType;
    }

    public void setPcForwardType(int pcForwardType) {
        this.pcForwardType = pcForwardType;
    }

    public int getMobileForwardType() {
        return mobileForwardType;
    }

    public void setMobileForwardType(int mobileForwardType) {
        this.mobileForwardType = mobileForwardType;
    }

    /**
     * Returns the stored Boolean as is, null if it was never set.
     */
    public Boolean isPcStopInChart() {
        return pcStopInChart;
    }

    public void setPcStopInChart(Boolean pcStopInChart) {
        this.pcStopInChart = pcStopInChart;
    }

    public Boolean isMobileStopInChart() {
        return mobileStopInChart;
    }

    public void setMobileStopInChart(Boolean mobileStopInChart) {
        this.mobileStopInChart = mobileStopInChart;
    }

    public String getCustomPcUrl() {
        return customPcUrl;
    }

    public void setCustomPcUrl(String customPcUrl) {
        this.customPcUrl = customPcUrl;
    }

    public String getCustomMobileUrl() {
        return customMobileUrl;
    }

    public void setCustomMobileUrl(String customMobileUrl) {
        this.customMobileUrl = customMobileUrl;
    }
}

/*
 * Holds one workflow's after-submit display settings as a plain mutable bean: record id, workflow
 * id, a custom-enabled flag kept as an int, and a nullable global flag. For PC and mobile it keeps
 * a forward type, stop-in-chart entries and a custom URL, plus creation time and tenant key. There
 * is no logic; every member is a field with a getter and setter.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.aftersubmit.dto;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * Description: 提交后展示设置DTO
 * </P>
 */
public class WfpAfterSubmitDisplayDto implements Serializable {

    private Long id;
    private Long workflowId;

    /**
     * 是否启用自定义
     */
    private int customOpen;

    /**
     * Boxed Boolean, so it has three states, and unset means null rather than false.
     */
    private Boolean global;
    /**
     * The forward types and customOpen are primitive ints and read as 0 when never set.
     */
    private int pcForwardType;
    private int mobileForwardType;
    /**
     * Held here as string arrays, whereas WfpAfterSubmitDisplayVo keeps a Boolean under the same
     * name.
     */
    private String[] pcStopInChart;
    private String[] mobileStopInChart;
    private String customPcUrl;
    private String customMobileUrl;

    private LocalDateTime createTime;

    private String tenantKey;

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public int getCustomOpen() {
        return customOpen;
    }

    public void setCustomOpen(int customOpen) {
        this.customOpen = customOpen;
    }

    public Boolean getGlobal() {
        return global;
    }

    public void setGlobal(Boolean global) {
        this.global = global;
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
     * Returns the stored array itself, so a caller that edits it changes this object.
     */
    public String[] getPcStopInChart() {
        return pcStopInChart;
    }

    /**
     * Keeps the caller's array reference without copying, so later edits to that array show up
     * here.
     */
    public void setPcStopInChart(String[] pcStopInChart) {
        this.pcStopInChart = pcStopInChart;
    }

    public String[] getMobileStopInChart() {
        return mobileStopInChart;
    }

    public void setMobileStopInChart(String[] mobileStopInChart) {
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

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

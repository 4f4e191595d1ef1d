/*
 * Holds the content shown after submitting in one approval flow: a show type, whether to stay on
 * the flow chart, and custom page addresses for PC and mobile. All five fields are plain,
 * unvalidated properties with direct getters and setters.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.remind;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAfterSubmitShowTypeEnum;

import java.io.Serializable;

public class WfpSubmitForwardEntity extends BaseEntity implements Serializable {

    @ElogTransform(name = "审批流id", labelId = 72879)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * showtype has no default, so it is null until setShowtype runs, unlike the ALL default the
     * confirm entity gives its scope.
     */
    @ElogTransform(name = "提交流程后显示内容", labelId = 72629)
    private WfpAfterSubmitShowTypeEnum showtype;

    /**
     * The getter is named isStopInChart, which JavaBeans and Jackson both map to the property
     * stopInChart; the value is false until set.
     */
    @ElogTransform(name = "停留在流程图", labelId = 56353)
    private boolean stopInChart;

    /**
     * Both addresses are stored as given, with no check that they are well formed, and stay null
     * when unset.
     */
    @ElogTransform(name = "自定义页面pc端地址", labelId = 72638)
    private String customPCUrl;

    @ElogTransform(name = "自定义页面移动端地址", labelId = 72637)
    private String customMobileUrl;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public WfpAfterSubmitShowTypeEnum getShowtype() {
        return showtype;
    }

    public void setShowtype(WfpAfterSubmitShowTypeEnum showtype) {
        this.showtype = showtype;
    }

    public boolean isStopInChart() {
        return stopInChart;
    }

    public void setStopInChart(boolean stopInChart) {
        this.stopInChart = stopInChart;
    }

    public String getCustomPCUrl() {
        return customPCUrl;
    }

    public void setCustomPCUrl(String customPCUrl) {
        this.customPCUrl = customPCUrl;
    }

    public String getCustomMobileUrl() {
        return customMobileUrl;
    }

    public void setCustomMobileUrl(String customMobileUrl) {
        this.customMobileUrl = customMobileUrl;
    }
}

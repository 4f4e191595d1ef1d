/*
 * Holds one row of what is shown after an approval is submitted, kept separately for PC and
 * mobile: a forward type, a stay-on-chart flag and a custom page URL per client, with customOpen
 * as the switch for custom settings. The row is keyed by id and tied to a workflowId, with audit
 * fields and a tenant key alongside. Every member is a plain field with a getter and setter, and
 * no setter checks or links values, so nothing here ties a forward type to its URL or stay flag.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpSubmitForwardTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 *  应用设置-提交审批后设置
 *
 */
@ApiModel("应用设置-提交审批后显示内容设置")
@ElogTransform(tablename = "wfp_after_submit_config", name = "应用设置-提交审批后显示内容设置", labelId = 96976)
public class WfpApplyAfterSubmitDisplayEntity implements Serializable {
    /**
     * Serialized through ToStringSerializer, so JSON carries the id as text, for example 123
     * becomes "123"; ignore = true is set on this and the other bookkeeping fields but not on the
     * setting fields below.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "id")
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    private Long id;

    /**
     * Links the row to its workflow, and is also written to JSON as a string via
     * ToStringSerializer.
     */
    @ApiModelProperty(value = "流程id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    private Long workflowId;

    /**
     * Primitive int with no initializer, so a new instance starts at 0; ToStringSerializer writes
     * it as a JSON string such as "0" rather than a number, as it does for the other int settings
     * below.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "是否应用设置", labelId = 63622, ignore = true)
    private int isGlobal;

    /**
     * 启用自定义设置
     */
    @ApiModelProperty(value = "启用自定义设置")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "启用自定义设置", labelId = 97375, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int customOpen = 0;

    /**
     * PC端提交审批后显示内容
     */
    @ApiModelProperty(value = "pc提交流程后显示内容")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "pc提交流程后显示内容", labelId = 97397, valuesKVPairs = "{\"NONE\":\"56350\",\"CHART\":\"15314\",\"PROCESS_FLOW\":\"56351\",\"CUSTOME_PAGE\":\"56352\"}")
    private WfpSubmitForwardTypeEnum pcForwardType = WfpSubmitForwardTypeEnum.NONE;

    /**
     * 移动端提交审批后显示内容
     */
    @ApiModelProperty(value = "移动提交流程后显示内容")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "移动提交流程后显示内容", labelId = 97398, valuesKVPairs = "{\"NONE\":\"56350\",\"CHART\":\"15314\",\"PROCESS_FLOW\":\"56351\",\"CUSTOME_PAGE\":\"56352\"}")
    private WfpSubmitForwardTypeEnum mobileForwardType = WfpSubmitForwardTypeEnum.NONE;

    /**
     * PC端提交审批后停留在流程图
     */
    @ApiModelProperty(value = "pc端提交流程后停留在流程图")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "pc端提交流程后停留在流程图", labelId = 97926, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int pcStopInChart = 0;

    /**
     * 移动端提交审批后停留在流程图
     */
    @ApiModelProperty(value = "移动端提交流程后停留在流程图")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "移动端提交流程后停留在流程图", labelId = 97927, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int mobileStopInChart = 0;

    /**
     * 自定义URL信息pc端
     */
    @ApiModelProperty(value = "自定义页面pc端地址")
    @ElogTransform(name = "自定义页面pc端地址", labelId = 72638)
    private String customPcUrl;

    /**
     * 自定义URL信息移动端
     */
    @ApiModelProperty(value = "自定义页面移动端地址")
    @ElogTransform(name = "自定义页面移动端地址", labelId = 72637)
    private String customMobileUrl;
    /**
     * ToStringSerializer writes the timestamp using LocalDateTime.toString(), giving ISO-8601 text
     * rather than an array or number.
     */
    @ApiModelProperty(value = "创建时间")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    private LocalDateTime createTime;
    /**
     * Uses the same string form as createTime; nothing in this class sets either timestamp
     * automatically.
     */
    @ApiModelProperty(value = "修改时间")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    private LocalDateTime updateTime;
    /**
     * The creator id is a Long and is sent to JSON as a string, like the id.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private Long creator;
    /**
     * Boxed Integer with no annotations, so it starts as null and serializes with Jackson's
     * default number handling.
     */
    private Integer deleteType;
    /**
     * Has no annotations, so it is serialized as a plain string and is null on a new instance.
     */
    private String tenantKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public WfpSubmitForwardTypeEnum getPcForwardType() {
        return pcForwardType;
    }

    /**
     * Accepts null, which replaces the NONE default; only NONE, CHART, PROCESS_FLOW and
     * CUSTOME_PAGE have entries in the field's valuesKVPairs.
     */
    public void setPcForwardType(WfpSubmitForwardTypeEnum pcForwardType) {
        this.pcForwardType = pcForwardType;
    }

    public WfpSubmitForwardTypeEnum getMobileForwardType() {
        return mobileForwardType;
    }

    /**
     * Works like the PC setter: null is stored as given and overrides the NONE default.
     */
    public void setMobileForwardType(WfpSubmitForwardTypeEnum mobileForwardType) {
        this.mobileForwardType = mobileForwardType;
    }

    public int getCustomOpen() {
        return customOpen;
    }

    /**
     * Any int is stored; the field's valuesKVPairs lists only 0 and 1, and the instance starts at
     * 0.
     */
    public void setCustomOpen(int customOpen) {
        this.customOpen = customOpen;
    }

    public int getPcStopInChart() {
        return pcStopInChart;
    }

    /**
     * There is no range check, so values other than 0 and 1 (the only keys in valuesKVPairs) are
     * kept as given.
     */
    public void setPcStopInChart(int pcStopInChart) {
        this.pcStopInChart = pcStopInChart;
    }

    public int getMobileStopInChart() {
        return mobileStopInChart;
    }

    /**
     * Mirrors setPcStopInChart for the mobile flag, which starts at 0 and has no range check.
     */
    public void setMobileStopInChart(int mobileStopInChart) {
        this.mobileStopInChart = mobileStopInChart;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    /**
     * Stored as given with no check; the field begins at 0 because it has no initializer.
     */
    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }
}

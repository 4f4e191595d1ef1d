/*
 * Holds the related-matter settings for one approval flow as a serializable bean: whether custom
 * settings are on, whether the detail page and web print show related matters, how the related
 * range is chosen, and whether related matters stay editable on a read-only form. There is no
 * logic beyond plain getters and setters. Every field carries an ElogTransform annotation giving
 * its display name. Five int fields also list the values 1 and 0 in a value map against label ids.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Implements Serializable without declaring a serialVersionUID, so the JVM computes one from the
 * class shape, and adding or removing a field changes it.
 */
@ElogTransform(tablename = "wfp_relatematter_set", name = "关联事项默认设置", labelId = 248989)
public class WfpRelateMatterSetEntity extends BaseEntity implements Serializable {

    /**
     * Jackson's ToStringSerializer writes this long as a JSON string such as
     * "1234567890123456789". A JSON client that parses numbers as doubles would lose digits above
     * 2^53 if it were sent as a number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "审批流id", ignore = true)
    private long workflowId;

    /**
     * Flag fields like this one hold 1 or 0, the two keys in valuesKVPairs. As a primitive int, an
     * unset flag reads as 0.
     */
    @ElogTransform(name = "启用自定义设置", labelId = 97375, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
    private int enableCustom;

    @ElogTransform(name = "允许详情页关联事项", labelId = 152902, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
    private int allowRelatedMatter;

    @ElogTransform(name = "网页版打印显示关联事项", labelId = 248765, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
    private int webPrintShow;

    /**
     * Also stored as 1 or 0, but its value map points at label ids other than those of the on/off
     * flags around it.
     */
    @ElogTransform(name = "关联范围选择框", labelId = 152900, valuesKVPairs = "{\"1\":\"28716\",\"0\":\"213\"}")
    private int relatedRangeType;

    /**
     * The raw range value shares its display name with relateRangeBrowser, and both are marked
     * ignore = true. relateRangeLogValue is the only range field carrying its own label id.
     */
    @ElogTransform(name = "关联范围浏览按钮", ignore = true)
    private String relateRangeValue;

    @ElogTransform(name = "关联范围", labelId = 118127)
    private String relateRangeLogValue;

    /**
     * One map of string keys and values per entry. It has no initializer, so it is null until a
     * caller sets it.
     */
    @ElogTransform(name = "关联范围浏览按钮", ignore = true)
    private List<Map<String,String>> relateRangeBrowser;

    @ElogTransform(name = "表单只读时禁止修改关联事项", labelId = 290089, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
    private int relatedMatterReadonly;

    /**
     * isGlobal and sdkModule have no value map and are marked ignore = true. Like the other ints,
     * they default to 0.
     */
    @ElogTransform(name = "是否全局设置", ignore = true)
    private int isGlobal;

    @ElogTransform(name = "所属模块", ignore = true)
    private int sdkModule;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getEnableCustom() {
        return enableCustom;
    }

    public void setEnableCustom(int enableCustom) {
        this.enableCustom = enableCustom;
    }

    public int getAllowRelatedMatter() {
        return allowRelatedMatter;
    }

    public void setAllowRelatedMatter(int allowRelatedMatter) {
        this.allowRelatedMatter = allowRelatedMatter;
    }

    public int getWebPrintShow() {
        return webPrintShow;
    }

    public void setWebPrintShow(int webPrintShow) {
        this.webPrintShow = webPrintShow;
    }

    public int getRelatedRangeType() {
        return relatedRangeType;
    }

    public void setRelatedRangeType(int relatedRangeType) {
        this.relatedRangeType = relatedRangeType;
    }

    /**
     * This pair reads and writes the same relateRangeValue field as getRelateRangeValue and
     * setRelateRangeValue, so either pair sees the other's changes. With Jackson's default getter
     * detection, the value is written under both property names.
     */
    public String getReleateRangeValue() {
        return relateRangeValue;
    }

    public void setReleateRangeValue(String releateRangeValue) {
        this.relateRangeValue = releateRangeValue;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public String getRelateRangeValue() {
        return relateRangeValue;
    }

    public void setRelateRangeValue(String relateRangeValue) {
        this.relateRangeValue = relateRangeValue;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    public List<Map<String, String>> getRelateRangeBrowser() {
        return relateRangeBrowser;
    }

    public void setRelateRangeBrowser(List<Map<String, String>> relateRangeBrowser) {
        this.relateRangeBrowser = relateRangeBrowser;
    }

    public String getRelateRangeLogValue() {
        return relateRangeLogValue;
    }

    public void setRelateRangeLogValue(String relateRangeLogValue) {
        this.relateRangeLogValue = relateRangeLogValue;
    }

    public int getRelatedMatterReadonly() {
        return relatedMatterReadonly;
    }

    public void setRelatedMatterReadonly(int relatedMatterReadonly) {
        this.relatedMatterReadonly = relatedMatterReadonly;
    }
}

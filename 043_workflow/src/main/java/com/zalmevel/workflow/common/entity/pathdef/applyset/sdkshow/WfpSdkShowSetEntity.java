/*
 * Holds one row of the aggregation setting for the wfp_apply_sdkshow table. It has an on/off flag,
 * a choice between all modules and a chosen set, and the chosen set stored twice: once as raw JSON
 * and once as separate text for logging. The class is a plain mutable bean that Jackson reads and
 * writes through its getters and setters, and the static factory gives a starting instance with
 * everything switched off.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.sdkshow;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

@ElogTransform(tablename = "wfp_apply_sdkshow", name = "聚合设置", labelId = 154605)
public class WfpSdkShowSetEntity implements Serializable {

    /**
     * ToStringSerializer writes the long id as a JSON string, so JavaScript clients, whose numbers
     * lose precision above 2^53, receive it exactly.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163,ignore = true)
    private long id;
    /**
     * Both timestamps go through the jsr310 LocalDateTime serializer and deserializer, so they are
     * written and read without any time zone or offset.
     */
    @ElogTransform(name = "创建时间", labelId = 66132,ignore = true)
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    @ElogTransform(name = "修改时间", labelId = 16741,ignore = true)
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    @ElogTransform(name = "创建人", labelId = 56187,ignore = true)
    private long creator;
    @ElogTransform(name = "租户key", labelId = 70107,ignore = true)
    private String tenantKey;
    @ElogTransform(name = "删除类型", labelId = 70106,ignore = true)
    private int deleteType;

    /**
     * valuesKVPairs lists only the keys 0 and 1; any other stored value has no entry there.
     */
    @ElogTransform(name = "启用聚合展示", labelId = 155081, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableShow; // 1是启用聚合展示 0是不启用

    /**
     * As with enableShow, valuesKVPairs has entries only for 0 and 1.
     */
    @ElogTransform(name = "聚合展示的模块选择框", labelId = 155083, valuesKVPairs = "{\"0\":\"213\",\"1\":\"56327\"}")
    private int rangeSelect; // 0是全部模块 1是指定的模块

    //{"2":["2"]}
    @ElogTransform(name = "聚合展示的模块",ignore = true)
    private String rangeValue;

    /**
     * Nothing in this class derives rangeValueLog from rangeValue, so code that saves the setting
     * must fill both. rangeValue is marked ignore, which leaves this field as the one annotated
     * with a labelId.
     */
    @ElogTransform(name = "聚合展示的模块",labelId = 155082)
    private String rangeValueLog;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public int getEnableShow() {
        return enableShow;
    }

    public void setEnableShow(int enableShow) {
        this.enableShow = enableShow;
    }

    public int getRangeSelect() {
        return rangeSelect;
    }

    public void setRangeSelect(int rangeSelect) {
        this.rangeSelect = rangeSelect;
    }

    public String getRangeValue() {
        return rangeValue;
    }

    public void setRangeValue(String rangeValue) {
        this.rangeValue = rangeValue;
    }

    public String getRangeValueLog() {
        return rangeValueLog;
    }

    public void setRangeValueLog(String rangeValueLog) {
        this.rangeValueLog = rangeValueLog;
    }

    /**
     * Builds a default setting with enableShow and rangeSelect at 0 and rangeValue set to the
     * empty string rather than null. id, creator and deleteType stay 0, while the timestamps,
     * tenantKey and rangeValueLog stay null until the caller sets them.
     */
    public static WfpSdkShowSetEntity initSdkShowEntity() {
        WfpSdkShowSetEntity wfpSdkShowSetEntity = new WfpSdkShowSetEntity();
        wfpSdkShowSetEntity.setEnableShow(0);
        wfpSdkShowSetEntity.setRangeSelect(0);
        wfpSdkShowSetEntity.setRangeValue("");
        return wfpSdkShowSetEntity;
    }
}

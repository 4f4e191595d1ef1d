/*
 * Carries the watermark settings for one workflow: on/off state, type, text or picture content,
 * size, opacity, rotation, plus tenant, creator and timestamps. Field initializers supply usable
 * defaults, so a fresh instance is already a text watermark of 200 by 200 with opacity "30" and
 * rotation "15". Jackson annotations shape the JSON: ids and waterType are written as strings, and
 * the enabled flag is exposed both as its raw int and as a derived boolean. Every setter stores
 * its argument unchecked, so callers keep the fields consistent.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.watermark;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * @description: 水印设置
 **/
@ElogTransform(tablename = "wfp_water_mark_config", name = "水印设置", labelId = 59279)
public class WfpWaterMarkEntity implements Serializable {

    //id
    @ApiModelProperty("id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    private long id;

    //流程定义id
    @ApiModelProperty("流程id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    private long workflowId;

    //启用
    @ElogTransform(name = "启用水印", labelId = 70103, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int enabled = 0;

    //水印类型
    @ElogTransform(name = "水印类型", labelId = 86567, valuesKVPairs = "{\"0\":\"86571\",\"1\":\"86572\"}")
    @JsonSerialize(using = ToStringSerializer.class)
    private int waterType = 0;

    /**
     * 水印分类：text 或 picture
     */
    @ElogTransform(name = "水印类型", labelId = 86567, valuesKVPairs = "{\"text\":\"118079\",\"picture\":\"118080\"}")
    private String wmClassify = "text";
    /**
     * 图片地址
     */
    @ElogTransform(name = "图片地址", labelId = 86567, ignore = true)
    private String wmImgShowValue;
    /**
     * 图片地址
     */
    @ElogTransform(name = "图片地址", labelId = 86567, ignore = true)
    private List<Map> wmImg;
    /**
     * 水印高度
     */
    @ElogTransform(name = "水印高度", labelId = 117977)
    private String wmHeight = "200";

    /**
     * 水印宽度
     */
    @ElogTransform(name = "水印宽度", labelId = 117978)
    private String wmWidth = "200";
    /**
     * 自定义水印内容
     */
    @ElogTransform(name = "自定义水印内容", labelId = 86567, ignore = true)
    private String wmText;

    /**
     * Has the same ElogTransform name and labelId as wmText and wmOriginText, but it is the only
     * one of the three not marked ignore.
     */
    @ElogTransform(name = "自定义水印内容", labelId = 86567)
    private String wmTextLogValue;
    /**
     * 水印不透明度
     */
    @ElogTransform(name = "不透明度", labelId = 117975)
    private String wmNoTransparent = "30";
    /**
     * 旋转角度
     */
    @ElogTransform(name = "旋转角度", labelId = 117976)
    private String wmRotate = "15";

    /**
     * Nothing in this class derives it from wmText or keeps the two in step, so callers must set
     * each one.
     */
    @ElogTransform(name = "自定义水印内容", labelId = 86567, ignore = true)
    private String wmOriginText;

    /**
     * Jackson's default bean deserialization needs this no-arg constructor; it keeps every field
     * initializer, so id and workflowId stay 0.
     */
    public WfpWaterMarkEntity() {
    }

    /**
     * Sets only workflowId; id stays 0 and all other settings keep their defaults.
     */
    public WfpWaterMarkEntity(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Boxed Long, so it can be null, unlike the primitive id and workflowId.
     */
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private Long creator;
    /**
     * Hidden from the Swagger model; as an Integer it stays null until set.
     */
    @ApiModelProperty(hidden = true)
    private Integer deleteType;
    @ApiModelProperty(hidden = true)
    private String tenantKey;
    /**
     * The explicit LocalDateTime serializer and deserializer let this field map without relying on
     * a globally registered time module.
     */
    @ApiModelProperty(value = "创建时间")
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime createTime;
    /**
     * Not stamped by any code here; callers must set it on each change.
     */
    @ApiModelProperty("修改时间")
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    private LocalDateTime updateTime;

    /**
     * The field's ToStringSerializer writes this as a JSON string, so an id of 123 appears as
     * "123".
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Boolean view of enabled via BoolTransUtil; Jackson also detects this boolean is-getter, so
     * JSON gains an "enabledValue" property.
     */
    public boolean isEnabledValue() {
        return BoolTransUtil.toBool(enabled);
    }

    @JsonProperty("enabled")
    public int isEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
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

    /**
     * Written to JSON as a string because of the field's ToStringSerializer, so 1 becomes "1".
     */
    public int getWaterType() {
        return waterType;
    }

    public void setWaterType(int waterType) {
        this.waterType = waterType;
    }

    /**
     * Defaults to "text"; the log value map knows only "text" and "picture", and the setter
     * accepts any string.
     */
    public String getWmClassify() {
        return wmClassify;
    }

    public void setWmClassify(String wmClassify) {
        this.wmClassify = wmClassify;
    }

    public String getWmImgShowValue() {
        return wmImgShowValue;
    }

    public void setWmImgShowValue(String wmImgShowValue) {
        this.wmImgShowValue = wmImgShowValue;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this entity.
     */
    public List<Map> getWmImg() {
        return wmImg;
    }

    public void setWmImg(List<Map> wmImg) {
        this.wmImg = wmImg;
    }

    /**
     * Kept as a string with default "200"; nothing here parses or checks that it is numeric, and
     * width is handled the same way.
     */
    public String getWmHeight() {
        return wmHeight;
    }

    public void setWmHeight(String wmHeight) {
        this.wmHeight = wmHeight;
    }

    public String getWmWidth() {
        return wmWidth;
    }

    public void setWmWidth(String wmWidth) {
        this.wmWidth = wmWidth;
    }

    public String getWmText() {
        return wmText;
    }

    public void setWmText(String wmText) {
        this.wmText = wmText;
    }

    /**
     * String default "30"; no range check is applied here.
     */
    public String getWmNoTransparent() {
        return wmNoTransparent;
    }

    public void setWmNoTransparent(String wmNoTransparent) {
        this.wmNoTransparent = wmNoTransparent;
    }

    /**
     * String default "15"; stored unparsed, like the other size and opacity values.
     */
    public String getWmRotate() {
        return wmRotate;
    }

    public void setWmRotate(String wmRotate) {
        this.wmRotate = wmRotate;
    }

    public String getWmOriginText() {
        return wmOriginText;
    }

    public void setWmOriginText(String wmOriginText) {
        this.wmOriginText = wmOriginText;
    }

    public String getWmTextLogValue() {
        return wmTextLogValue;
    }

    public void setWmTextLogValue(String wmTextLogValue) {
        this.wmTextLogValue = wmTextLogValue;
    }
}

/*
 * Holds one per-workflow, per-level display setting: whether special display is enabled and which
 * color to use, plus creation, update, creator, delete-type and tenant columns. It is a plain bean
 * with only the implicit no-argument constructor and direct getters and setters. It does not
 * override equals or hashCode, so two instances with the same id are still distinct objects to any
 * collection.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.titleconfig;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @description 列表显示标题-自定义格式-紧急程度设置实体类
 */
@ApiModel(value="列表显示标题-自定义格式-紧急程度设置实体类")
@ElogTransform(tablename="wfp_listtitle_level",name="紧急程度设置实体类",labelId=70135)
public class WfpListtitleLevelEntity implements Serializable{

    /**
     * id, workflowId and levelid are written as JSON strings through ToStringSerializer, so an id
     * of 123 goes out as "123" and large values keep every digit.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value="id")
    @ElogTransform(name="主键",labelId = 11163,ignore = true)
    private long id;

    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value="流程id")
    @ElogTransform(name="流程id",labelId = 70103,ignore = true)
    private long workflowId;

    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value="紧急程度id")
    @ElogTransform(name="紧急程度id",labelId = 70143,ignore = true)
    private long levelid;

    /**
     * A primitive boolean, so it is false on a new instance until setEnabled is called. Through
     * the isEnabled getter, Jackson exposes it as the property enabled.
     */
    @ApiModelProperty(value="是否启用紧急程度特殊显示设置")
    @ElogTransform(name="是否启用紧急程度特殊显示设置",labelId = 70144)
    private boolean enabled;

    /**
     * Kept as free text; no format is checked here.
     */
    @ApiModelProperty(value="紧急程度显示颜色")
    @ElogTransform(name="紧急程度显示颜色",labelId = 70145)
    private String levelColor;

    /**
     * hidden = true removes the field only from the Swagger model. Jackson still reads and writes
     * it, using the jsr310 converters bound on the field.
     */
    @ApiModelProperty(hidden = true)
    @ElogTransform(name="创建时间",labelId = 66132,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ApiModelProperty(hidden = true)
    @ElogTransform(name="修改时间",labelId = 16741,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * A primitive long, so an unset creator reads as 0, never null.
     */
    @ApiModelProperty(hidden = true)
    @ElogTransform(name="创建人",labelId = 56187,ignore = true)
    private long creator;

    @ApiModelProperty(hidden=true)
    private long deleteType;

    /**
     * Hidden from the Swagger model like the audit fields, but still part of the JSON Jackson
     * produces.
     */
    @ApiModelProperty(hidden=true)
    private String tenantKey;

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

    public long getLevelid() {
        return levelid;
    }

    public void setLevelid(long levelid) {
        this.levelid = levelid;
    }

    /**
     * Named isEnabled, the bean convention for a primitive boolean getter, which is what lets
     * Jackson and Swagger find the property.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLevelColor() {
        return levelColor;
    }

    public void setLevelColor(String levelColor) {
        this.levelColor = levelColor;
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

    public long getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(long deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}

/*
 * Describes one record of the workflow form-field table wfp_widget_relateform. It holds the usual
 * id, timestamps, creator, delete type and tenant columns, plus the owning form id, a display
 * title and a widget type string. Long values are written to JSON as strings, and the two
 * timestamps use the JSR-310 LocalDateTime serializer pair. Every accessor only assigns or returns
 * its field.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.draftopinion;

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
 * 流程表单字段表
 */
@ApiModel(value = "流程表单字段表")
@ElogTransform(tablename = "wfp_widget_relateform", name="流程表单字段表"
        , labelId = 0)
public class WfpWidgetRelateFormEntity implements Serializable {

    /**
     * 主键id
     */
    @ApiModelProperty(value = "主键id")
    @ElogTransform(name="主键id", labelId = 72639, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @ElogTransform(name="创建时间", labelId = 66132, ignore = true)
    private LocalDateTime createTime;
    /**
     * 修改时间
     */
    @ApiModelProperty(value = "修改时间")
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @ElogTransform(name="修改时间", labelId = 70117, ignore = true)
    private LocalDateTime updateTime;
    /**
     * 创建人id
     */
    @ApiModelProperty(value = "创建人id")
    @ElogTransform(name="创建人id", labelId = 79585, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * 删除类型
     */
    @ApiModelProperty(value = "删除类型")
    @ElogTransform(name="删除类型", labelId = 70106, ignore = true)
    private int deleteType;
    /**
     * 租户key
     */
    @ApiModelProperty(value = "租户key")
    @ElogTransform(name="租户key", labelId = 70107, ignore = true)
    private String tenantKey;
    /**
     * Written as a JSON string by ToStringSerializer so large ids stay exact in JavaScript. Unlike
     * the base columns above, it carries no ElogTransform annotation.
     */
    @ApiModelProperty(value = "表单id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long formId;
    /**
     * Free text with no length or null check.
     */
    @ApiModelProperty(value = "控件名称")
    private String title;
    /**
     * Kept as a String code rather than an enum, so any value passes through unchanged.
     */
    @ApiModelProperty(value = "控件类型")
    private String widgetType;

    /**
     * 主键id
     *
     * @return id 主键id
     */
    public long getId() {
        // Returns 0 when the id was never set, since the field is a primitive long.
        return this.id;
    }

    /**
     * 主键id
     *
     * @param id 主键id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 创建时间
     *
     * @return create_time 创建时间
     */
    public LocalDateTime getCreateTime() {
        return this.createTime;
    }

    /**
     * 创建时间
     *
     * @param createTime 创建时间
     */
    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    /**
     * 修改时间
     *
     * @return update_time 修改时间
     */
    public LocalDateTime getUpdateTime() {
        return this.updateTime;
    }

    /**
     * 修改时间
     *
     * @param updateTime 修改时间
     */
    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 创建人id
     *
     * @return creator 创建人id
     */
    public long getCreator() {
        return this.creator;
    }

    /**
     * 创建人id
     *
     * @param creator 创建人id
     */
    public void setCreator(long creator) {
        this.creator = creator;
    }

    /**
     * 删除类型
     *
     * @return delete_type 删除类型
     */
    public int getDeleteType() {
        // Returns 0 until set, as for any primitive int.
        return this.deleteType;
    }

    /**
     * 删除类型
     *
     * @param deleteType 删除类型
     */
    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * 租户key
     *
     * @return tenant_key 租户key
     */
    public String getTenantKey() {
        return this.tenantKey;
    }

    /**
     * 租户key
     *
     * @param tenantKey 租户key
     */
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * 表单id
     *
     * @return form_id 表单id
     */
    public long getFormId() {
        return this.formId;
    }

    /**
     * 表单id
     *
     * @param formId 表单id
     */
    public void setFormId(long formId) {
        this.formId = formId;
    }

    /**
     * 控件名称
     *
     * @return title 控件名称
     */
    public String getTitle() {
        // Returns null until setTitle is called, since there is no default.
        return this.title;
    }

    /**
     * 控件名称
     *
     * @param title 控件名称
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 控件类型
     *
     * @return widget_type 控件类型
     */
    public String getWidgetType() {
        return this.widgetType;
    }

    /**
     * 控件类型
     *
     * @param widgetType 控件类型
     */
    public void setWidgetType(String widgetType) {
        // Stores the value as given; null is accepted.
        this.widgetType = widgetType;
    }
}

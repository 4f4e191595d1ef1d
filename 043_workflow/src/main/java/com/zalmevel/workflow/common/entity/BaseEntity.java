/*
 * Holds the fields shared by workflow entities: a Long id, creation and update times, a creator
 * id, a tenant key and an integer delete type, each with a plain getter and setter. Subclasses
 * extend it to inherit these fields, and Jackson annotations fix how the Long ids and the times
 * are written to and read from JSON.
 */
package com.zalmevel.workflow.common.entity;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

public class BaseEntity implements Serializable {

    /**
     * A fixed stream version keeps serialized instances readable after compatible changes; a
     * JVM-computed value would shift with any change to the members.
     */
    private static final long serialVersionUID = 8201973228716625253L;

    /**
     * id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    private Long id;

    /**
     * Returns null until setId is called, since the field is a wrapper; when present, Jackson
     * writes it as a JSON string, so 9007199254740993 reaches clients as "9007199254740993"
     * without losing digits to double parsing.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ApiModelProperty(value = "修改时间")
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * Both times are bound directly to the jsr310 LocalDateTime serializer and deserializer, so
     * they convert even when the mapper has no Java time module registered; both stay null until
     * set.
     */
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
     * 创建人ID
     */
    @ApiModelProperty(value = "创建人ID")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId =  56187, ignore = true)
    private Long creator;

    /**
     * Like id, the creator id is written as a JSON string and is null until set.
     */
    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    /**
     * 租户信息
     */
    @ApiModelProperty(value = "租户信息")
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    private String tenantKey;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * 删除标志
     */
    @ApiModelProperty(value = "删除标志")
    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    private int deleteType;

    /**
     * A primitive int, so an entity never given a delete type reads 0 rather than null.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }


}

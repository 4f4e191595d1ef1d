/*
 * Database-side form of a generic key-value storage record: it adds a row id, creation and update
 * times, a creator, a tenant key and a delete flag on top of the inherited WfKVStorageDto fields.
 * The Jackson annotations control how these fields appear in JSON.
 */
package com.zalmevel.workflow.common.entity.formdef.external;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 通用Key-Value数据库交互类
 */

@ApiModel("通用存储对象数据库交互")
public class WfKVStorageEntity extends WfKVStorageDto implements Serializable {

    /**
     * Serialized as a JSON string, for example 9007199254740993 becomes "9007199254740993", so
     * JavaScript clients do not lose precision above 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * Uses the jsr310 LocalDateTime serializer and deserializer, so the value carries no time zone
     * or offset.
     */
    @ApiModelProperty("创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * Written as a string for the same precision reason as id.
     */
    @ApiModelProperty("创建人ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    @ApiModelProperty("租户信息")
    private String tenantKey;

    /**
     * Primitive int, so it is 0 when never set or when absent from input; the meaning of each
     * value is not defined here.
     */
    @ApiModelProperty("删除标志")
    private int deleteType;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public LocalDateTime getCreateTime() { return createTime; }
    public void setCreateTime(LocalDateTime createTime) { this.createTime = createTime; }

    public LocalDateTime getUpdateTime() { return updateTime; }
    public void setUpdateTime(LocalDateTime updateTime) { this.updateTime = updateTime; }

    public Long getCreator() { return creator; }
    public void setCreator(Long creator) { this.creator = creator; }

    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }

    public int getDeleteType() { return deleteType; }
    public void setDeleteType(int deleteType) { this.deleteType = deleteType; }

}

/*
 * Records one run of a delayed component for a tenant: the component type and key, the content
 * that was delayed and what the execution returned, plus audit fields for id, creator, the two
 * timestamps and a delete flag. Jackson annotations shape the JSON form, so ids go out as strings
 * and both timestamps use a fixed date-time pattern in each direction. The Swagger annotations
 * only describe the fields for API documentation, and the class has no logic beyond its accessors
 * and toString.
 */
package com.zalmevel.workflow.common.entity.list.delaycomp;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WflDelayCompRecordLogEntity implements Serializable {


    /**
     * Written to JSON as a string through ToStringSerializer, so large 64-bit ids keep every digit
     * on clients such as JavaScript, where plain numbers lose precision above 2^53.
     */
    @ApiModelProperty("ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * Read and written with the yyyy-MM-dd HH:mm:ss pattern through the jsr310 LocalDateTime
     * serializer and deserializer, so JSON values carry no zone or offset and have seconds
     * precision, since fractional seconds are not part of the pattern.
     */
    @ApiModelProperty("创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * Serialized as a string for the same precision reason as id.
     */
    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    @ApiModelProperty("是否删除")
    private Integer deleteType;

    @ApiModelProperty("租户KEY")
    private String tenantKey;



    /**
     * @desc 延迟组件类型: WflDelayCompTypeEnum
     */
    @ApiModelProperty("延迟组件类型: WflDelayCompTypeEnum")
    private String delayCompType;


    /**
     * 延迟组件标识key
     */
    @ApiModelProperty("延迟组件标识key")
    private String delayCompKey;

    /**
     * 延迟的内容
     */
    @ApiModelProperty("延迟的内容")
    private String delayContent;

    /**
     * 延迟执行的结果
     */
    @ApiModelProperty("延迟执行的结果")
    private String delayExecResult;


    /**
     * Leaves every field null, so a record gains its values only through the setters.
     */
    public WflDelayCompRecordLogEntity() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getDelayCompType() {
        return delayCompType;
    }

    public void setDelayCompType(String delayCompType) {
        this.delayCompType = delayCompType;
    }

    public String getDelayCompKey() {
        return delayCompKey;
    }

    public void setDelayCompKey(String delayCompKey) {
        this.delayCompKey = delayCompKey;
    }

    public String getDelayContent() {
        return delayContent;
    }

    public void setDelayContent(String delayContent) {
        this.delayContent = delayContent;
    }

    public String getDelayExecResult() {
        return delayExecResult;
    }

    public void setDelayExecResult(String delayExecResult) {
        this.delayExecResult = delayExecResult;
    }

    /**
     * Builds a one-line text form of every field, with string fields wrapped in single quotes and
     * null values printed as null. No content is escaped or shortened, so a long delayContent or
     * delayExecResult appears in full.
     */
    @Override
    public String toString() {
        return "WflDelayCompRecordLogEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", delayCompType='" + delayCompType + '\'' +
                ", delayCompKey='" + delayCompKey + '\'' +
                ", delayContent='" + delayContent + '\'' +
                ", delayExecResult='" + delayExecResult + '\'' +
                '}';
    }
}

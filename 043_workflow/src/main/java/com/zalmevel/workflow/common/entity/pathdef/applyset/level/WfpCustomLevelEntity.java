/*
 * Holds one level record: a default name, a custom name, the int flags closed, isSys and
 * isDefault, an order number, a code, a creator name and an sdkModule value. It also carries the
 * shared id, audit and tenant columns. The class only stores and returns values, and no method
 * keeps the flags at 0 or 1 or chooses between customName and defaultName. The long id and creator
 * go to JSON as strings, createTime and updateTime use the jsr310 LocalDateTime serializer pair,
 * and the ElogTransform annotations give each column a name and label.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.level;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @description: 紧急程度设置主表
 */
@ElogTransform(tablename = "wfp_customlevel",name = "紧急程度设置主表")
public class WfpCustomLevelEntity implements Serializable {

    //主键id
    @ElogTransform(name = "主键id",labelId = 72639)
    @ApiModelProperty("主键id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;

    //创建时间
    @ElogTransform(name = "创建时间",labelId = 66132)
    @ApiModelProperty("创建时间")
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
	private LocalDateTime createTime;

    //修改时间
    @ElogTransform(name = "修改时间",labelId = 70117)
    @ApiModelProperty("修改时间")
    @JsonDeserialize(using= LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
	private LocalDateTime updateTime;

    //创建人id
    @ElogTransform(name = "创建人id",labelId = 79585)
    @ApiModelProperty("创建人id")
    @JsonSerialize(using= ToStringSerializer.class)
	private long creator;

    //删除类型
    @ElogTransform(name = "删除类型",labelId = 70106)
    @ApiModelProperty("删除类型")
	private int deleteType;

    //租户key
    @ElogTransform(name = "租户key",labelId = 70107)
    @ApiModelProperty("租户key")
	private String tenantKey;

    //系统默认名称
    @ElogTransform(name = "系统默认名称",labelId = 86393)
    @ApiModelProperty("系统默认名称")
    private String defaultName;

    //自定义名称
    @ElogTransform(name = "自定义名称",labelId = 64929)
    @ApiModelProperty("自定义名称")
	private String customName;

    //是否封存
    @ElogTransform(name = "是否封存",labelId = 70111, valuesKVPairs = "{\"0\":\"86654\",\"1\":\"86394\"}")
    @ApiModelProperty("是否封存")
    private int closed;

    //是否是系统内置的紧急程度
    @ElogTransform(name = "是否是系统内置的紧急程度",ignore = true)
    @ApiModelProperty("是否是系统内置的紧急程度")
    private int isSys;

    //排序id
    @ElogTransform(name = "排序id",labelId = 86655)
    @ApiModelProperty("排序id")
    private int orderid;

    // 紧急程度编码
    @ElogTransform(name = "紧急程度编码",labelId = -1,ignore = true)
    @ApiModelProperty("紧急程度编码")
    private int code;

    //默认
    @ElogTransform(name = "默认",labelId = 57653,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    @ApiModelProperty("默认")
    private int isDefault;

    //创建人名称
    @ElogTransform(name = "创建人名称",labelId = 79586)
    private String creatorName;

    /**
     * Unlike the other columns, sdkModule has an empty name, ignore = true and no
     * ApiModelProperty. It still has a getter and setter and is printed by toString.
     */
    @ElogTransform(name = "",ignore = true)
    private int sdkModule;

    /**
     * code is a plain int whose annotation sets labelId -1 and ignore = true. It defaults to 0 and
     * the setter accepts any value.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * creatorName has no ApiModelProperty or Jackson annotation, unlike the columns above it.
     */
    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * The primitive id defaults to 0 and is written to JSON as a string, for example 42 becomes
     * "42".
     */
    public long getId() {
    	return id;
    }

    public void setId(long id) {
    	this.id = id;
    }

    /**
     * Null until set. It is serialized with the LocalDateTime serializer and deserializer named on
     * the field.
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

    public long getCreator() {
    	return creator;
    }

    public void setCreator(long creator) {
    	this.creator = creator;
    }

    public int getDeleteType() {
    	return deleteType;
    }

    public void setDeleteType(int deleteType) {
    	this.deleteType = deleteType;
    }

    public String getTenantKey() {
    	return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
    	this.tenantKey = tenantKey;
    }

    /**
     * defaultName and customName are independent strings. Nothing here falls back from one to the
     * other, so a caller displaying a name must handle either one being null.
     */
    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * The annotation on closed lists label pairs for 0 and 1, but the setter accepts any int, and
     * a new instance starts at 0.
     */
    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    /**
     * isSys has ignore = true and no value label pairs, unlike closed and isDefault.
     */
    public int getIsSys() {
        return isSys;
    }

    public void setIsSys(int isSys) {
        this.isSys = isSys;
    }

    /**
     * The annotation gives label pairs for 0 and 1. Nothing in this class stops several records
     * from all holding isDefault 1.
     */
    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Plain int defaulting to 0. The class does no sorting, so records with equal orderid values
     * are not ordered against each other here.
     */
    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    @Override
    public String toString() {
        // Prints all fifteen fields, including creatorName and sdkModule, which the two style
        // classes leave out of their own toString. String fields sit inside single quotes.
        return "WfpCustomLevelEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", defaultName='" + defaultName + '\'' +
                ", customName='" + customName + '\'' +
                ", closed=" + closed +
                ", isSys=" + isSys +
                ", orderid=" + orderid +
                ", code=" + code +
                ", isDefault=" + isDefault +
                ", creatorName='" + creatorName + '\'' +
                ", sdkModule=" + sdkModule +
                '}';
    }
}

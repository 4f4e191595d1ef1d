/*
 * Describes one custom query category: its id, a name and description each with a separate display
 * variant, a display order, create and update times, a creator, a delete flag, a tenant key, a
 * save-type string, a module flag and one more id. It is a Serializable data holder, and its
 * Jackson annotations shape the JSON: the id is written as a string and both timestamps are
 * formatted to whole seconds. Each accessor reads or writes one field without checking or deriving
 * anything.
 */
package com.zalmevel.workflow.common.entity.list.customqueryset;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 自定义查询类型参数实体类
 */
@ApiModel(description = "自定义查询类型参数实体类")
public class CustomQueryTypeEntity implements Serializable {


    /**
     * Fixed serialization version; changing it breaks deserialization of instances serialized
     * before the change.
     */
    private static final long serialVersionUID = -2575471647516545280L;


    /**
     * Although id is a primitive long, the annotation makes JSON carry it as text, for example 7
     * becomes "7". An object built without an id carries 0, written as "0".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * 查询分类
     */
    private String typeName;

    /**
     * No constructor fills this field and nothing here derives it from typeName, so it is set only
     * through setTypeNameShow.
     */
    private String typeNameShow;
    /**
     * 查询描述
     */
    private String typeDesc;

    /**
     * Like typeNameShow, this is set only through its own setter and is not derived from typeDesc.
     */
    private String typeDescShow;
    /**
     * 排序顺序
     */
    private int showOrder;
    /**
     * Uses year-month-day followed by 24-hour time to the second, with no zone. Fractional seconds
     * are left out on output, and JSON input in another layout does not match this pattern.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    /**
     * Same pattern and behaviour as createTime.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
    /**
     * Primitive long, so an object built without a creator reports 0.
     */
    private long creator;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int deleteType;
    private String tenantKey;

    /**
     * Kept as a String, unlike the int flags, and filled by the ten-argument constructor or its
     * setter.
     */
    private String saveType;

    /**
     * 0,自定义模块 1,移动端
     */
    private int setModule;

    /**
     * 新建类型id
     */
    private long muliId;

    /**
     * Leaves the String and LocalDateTime fields null and every numeric field, including setModule
     * and muliId, at 0.
     */
    public CustomQueryTypeEntity() {
    }


    /**
     * Sets ten fields; typeNameShow and typeDescShow stay null, while setModule and muliId stay 0.
     */
    public CustomQueryTypeEntity(long id, String typeName, String typeDesc, int showOrder, LocalDateTime createTime, LocalDateTime updateTime, long creator, int deleteType, String tenantKey, String saveType) {
        this.id = id;
        this.typeName = typeName;
        this.typeDesc = typeDesc;
        this.showOrder = showOrder;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.creator = creator;
        this.deleteType = deleteType;
        this.tenantKey = tenantKey;
        this.saveType = saveType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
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

    public String getSaveType() {
        return saveType;
    }

    public void setSaveType(String saveType) {
        this.saveType = saveType;
    }

    public int getSetModule() {
        return setModule;
    }

    public void setSetModule(int setModule) {
        this.setModule = setModule;
    }

    public long getMuliId() {
        return muliId;
    }

    public void setMuliId(long muliId) {
        this.muliId = muliId;
    }

    public String getTypeNameShow() {
        return typeNameShow;
    }

    public void setTypeNameShow(String typeNameShow) {
        this.typeNameShow = typeNameShow;
    }

    public String getTypeDescShow() {
        return typeDescShow;
    }

    public void setTypeDescShow(String typeDescShow) {
        this.typeDescShow = typeDescShow;
    }
}

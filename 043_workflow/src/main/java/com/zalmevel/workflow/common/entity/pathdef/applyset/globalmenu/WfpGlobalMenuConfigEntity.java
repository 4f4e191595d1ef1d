/*
 * Maps one row of wfp_global_menuconfig, the settings for one operation menu button: its type,
 * whether it is a quick menu, its sort position, a custom display name and a default approval
 * opinion. Each row also carries its tenant key and audit columns. Like the margin entity, it is a
 * mutable bean with no validation. The audit columns are flagged ignore in ElogTransform, while
 * the menu fields carry label ids. toString renders every field.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu;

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
 * 应用设置-操作菜单设置表
 */
@ElogTransform(tablename = "wfp_global_menuconfig", name = "应用设置-操作菜单设置表",labelId = 106068)
public class WfpGlobalMenuConfigEntity implements Serializable {

    /**
     * Serialized as a JSON string via ToStringSerializer, so 64-bit ids stay exact for clients
     * that read numbers as doubles; an unset id is 0.
     */
    @ElogTransform(name = "主键id",labelId = 72639,ignore = true)
    @ApiModelProperty("主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    @ElogTransform(name = "创建时间",labelId = 66132,ignore = true)
    @ApiModelProperty("创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间",labelId = 70117,ignore = true)
    @ApiModelProperty("修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * Creator's user id, also written to JSON as a string.
     */
    @ElogTransform(name = "创建人id",labelId = 79585,ignore = true)
    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    @ElogTransform(name = "删除类型",labelId = 70106,ignore = true)
    @ApiModelProperty("删除类型")
    private int deleteType;

    @ElogTransform(name = "租户key",labelId = 70107,ignore = true)
    @ApiModelProperty("租户key")
    private String tenantKey;

    /**
     * Button type as a String; this class accepts any value, including null.
     */
    @ElogTransform(name = "按钮类型",labelId = 70406)
    @ApiModelProperty("按钮类型")
    private String menuType;

    /**
     * Quick-menu flag. valuesKVPairs maps the codes 0 and 1 to label ids, and a new instance
     * starts at 0.
     */
    @ElogTransform(name = "是否快捷菜单",labelId = 70407,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    @ApiModelProperty("是否快捷菜单")
    private int isTop;

    /**
     * Sort position; nothing here enforces uniqueness, so two rows can share a value.
     */
    @ElogTransform(name = "排序id",labelId = 86655)
    @ApiModelProperty("排序id")
    private int orderid;

    /**
     * Custom display name; null until set.
     */
    @ElogTransform(name = "自定义默认显示名",labelId = 102844)
    @ApiModelProperty("自定义默认显示名")
    private String customName;

    /**
     * Default approval opinion text; null until set.
     */
    @ElogTransform(name = "默认审批意见",labelId = 58116)
    @ApiModelProperty("默认审批意见")
    private String customSign;

    @ElogTransform(name = "sdk_module",labelId = 0,ignore = true)
    @ApiModelProperty("sdk_module")
    private int sdkModule;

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

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public int getIsTop() {
        return isTop;
    }

    /**
     * The parameter is named top, so the plain assignment reaches the field without needing this.
     */
    public void setIsTop(int top) {
        isTop = top;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getCustomSign() {
        return customSign;
    }

    public void setCustomSign(String customSign) {
        this.customSign = customSign;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while numbers and times are written bare. A
        // null string therefore prints as 'null', quoted like a real value. The order differs from
        // the declaration order: customName and customSign appear before isTop and orderid.
        return "WfpGlobalMenuConfigEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", menuType='" + menuType + '\'' +
                ", customName='" + customName + '\'' +
                ", customSign='" + customSign + '\'' +
                ", isTop=" + isTop +
                ", orderid=" + orderid +
                ", sdkModule=" + sdkModule +
                '}';
    }
}

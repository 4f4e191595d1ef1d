/*
 * Maps one row of wfp_global_menu_ext, the extension settings for operation menus: which menus to
 * hide on PC and on mobile, and whether the PC flow detail page enables a right-click menu, plus
 * the usual tenant and audit columns. Unlike the two entities above, createTime and updateTime
 * also carry @JsonFormat with pattern yyyy-MM-dd HH:mm:ss. The JSR-310 serializer and deserializer
 * pick up that pattern, so JSON holds a space-separated string with whole seconds, and input in
 * any other shape fails to parse. doInit builds a starting instance with two defaults set.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu;

import com.fasterxml.jackson.annotation.JsonFormat;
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
 * 操作菜单设置扩展表
 */
@ElogTransform(tablename = "wfp_global_menu_ext", name = "操作菜单设置扩展表",labelId = 227726)
public class WfpGlobalMenuExtEntity implements Serializable {
    /**
     * 主键id
     */
    @ElogTransform(name = "主键id",labelId = 72639,ignore = true)
    @ApiModelProperty("主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间",labelId = 66132,ignore = true)
    @ApiModelProperty("创建时间")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间",labelId = 70117,ignore = true)
    @ApiModelProperty("修改时间")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    @ElogTransform(name = "创建人id",labelId = 79585,ignore = true)
    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型",labelId = 70106,ignore = true)
    @ApiModelProperty("删除类型")
    private int deleteType;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key",labelId = 70107,ignore = true)
    @ApiModelProperty("租户key")
    private String tenantKey;

    /**
     * Flagged ignore with label id 0, like the audit columns.
     */
    @ElogTransform(name = "sdk_module",labelId = 0,ignore = true)
    @ApiModelProperty("sdk_module")
    private int sdkModule;

    /**
     * Menus to hide on PC, held as one String. This class does not parse or check its contents,
     * and doInit leaves it null.
     */
    @ElogTransform(name = "PC端需隐藏的操作菜单",labelId = 257406)
    @ApiModelProperty("PC端需隐藏的操作菜单")
    private String needHideMenusPc;

    /**
     * Mobile counterpart of needHideMenusPc; doInit sets it to an empty string rather than null.
     */
    @ElogTransform(name = "移动端需隐藏的操作菜单",labelId = 257407)
    @ApiModelProperty("移动端需隐藏的操作菜单")
    private String needHideMenus;

    /**
     * Right-click switch. valuesKVPairs lists only 1 and 0, each with its own label id. A plain
     * constructor leaves the value at 0, while doInit sets it to 1.
     */
    @ElogTransform(name = "PC端流程详情页面启用右键菜单",labelId = 232395,valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
    @ApiModelProperty("PC端流程详情页面启用右键菜单")
    private int enableRightMenu;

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

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    public String getNeedHideMenusPc() {
        return needHideMenusPc;
    }

    public void setNeedHideMenusPc(String needHideMenusPc) {
        this.needHideMenusPc = needHideMenusPc;
    }

    public String getNeedHideMenus() {
        return needHideMenus;
    }

    public void setNeedHideMenus(String needHideMenus) {
        this.needHideMenus = needHideMenus;
    }

    public int getEnableRightMenu() {
        return enableRightMenu;
    }

    public void setEnableRightMenu(int enableRightMenu) {
        this.enableRightMenu = enableRightMenu;
    }

    /**
     * Factory for a default row that sets only enableRightMenu to 1 and needHideMenus to "". id,
     * creator, deleteType and sdkModule stay 0, and the times, tenantKey and needHideMenusPc stay
     * null, so the caller supplies them.
     */
    public static WfpGlobalMenuExtEntity doInit(){
        WfpGlobalMenuExtEntity wfpGlobalMenuExtEntity = new WfpGlobalMenuExtEntity();

        wfpGlobalMenuExtEntity.setEnableRightMenu(1);
        wfpGlobalMenuExtEntity.setNeedHideMenus("");
        return wfpGlobalMenuExtEntity;
    }
}

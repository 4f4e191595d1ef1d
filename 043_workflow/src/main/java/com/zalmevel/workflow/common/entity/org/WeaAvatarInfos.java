/*
 * Holds the display data for an avatar: colors, a fallback name, several link variants, group and
 * department flags and a gender string. It is a plain mutable bean with no logic; every field
 * starts null and each accessor reads or writes one field directly.
 */
package com.zalmevel.workflow.common.entity.org;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * The Swagger annotations only describe the model in generated API docs; they do not change how it
 * is serialized.
 */
@ApiModel("头像信息")
public class WeaAvatarInfos implements Serializable {
    private static final long serialVersionUID = 1L;
    @ApiModelProperty("头像颜色")
    private String color;
    @ApiModelProperty("头像默认显示名称")
    private String name;
    @ApiModelProperty("头像下载链接")
    private String downloadUrl;
    @ApiModelProperty("APP头像下载链接")
    private String appDownloadUrl;
    @ApiModelProperty("头像预览链接")
    private String previewUrl;
    @ApiModelProperty("头像链接")
    private String url;
    @ApiModelProperty("头像背景颜色")
    private String bgColor;
    /**
     * Because the accessors are getGroup and setGroup, bean-based serializers such as Jackson
     * expose this as a property named group, not isGroup; the same holds for isDept below.
     */
    @ApiModelProperty("是否为群组头像")
    private Boolean isGroup;
    @ApiModelProperty("是否为部门头像")
    private Boolean isDept;
    /**
     * Gender has no ApiModelProperty, so it is missing from the API docs, but it is still a normal
     * bean property.
     */
    private String gender;

    public WeaAvatarInfos() {
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAppDownloadUrl() {
        return this.appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Returns a Boolean that may be null; unboxing it into a boolean without a check throws
     * NullPointerException.
     */
    public Boolean getGroup() {
        return this.isGroup;
    }

    public void setGroup(Boolean group) {
        this.isGroup = group;
    }

    public Boolean getDept() {
        return this.isDept;
    }

    public void setDept(Boolean dept) {
        this.isDept = dept;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}

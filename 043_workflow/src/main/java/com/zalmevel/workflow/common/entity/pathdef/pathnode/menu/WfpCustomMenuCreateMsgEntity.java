/*
 * Holds one row of the wfp_custommenu_createmsg table as a plain mutable bean: the owning menu id,
 * a custom label, audit columns, a delete-type marker, a tenant key, a signature switch and the
 * message content text. It shares its first eight fields and their annotations with the
 * approval-flow menu record, adding enableSignature and msgcontent in place of the flow and
 * field-mapping ids. Accessors store and return values unchanged; only id and menuId are written
 * as JSON strings.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

    /**
     * The class-level ElogTransform names the table and a label id for the whole record; each
     * field below carries its own name and label id in the same annotation.
     */
    @ApiModel(value = "新建短信")
    @ElogTransform(tablename = "wfp_custommenu_createmsg", name = "新建短信", labelId = 103254)
public class WfpCustomMenuCreateMsgEntity implements Serializable {


    // 主键
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163)
    private long id;
    /**
     * 菜单id
     */
    @ApiModelProperty(value = "菜单id")
    @ElogTransform(name = "菜单id", labelId = 70374)
    @JsonSerialize(using = ToStringSerializer.class)
    private long menuId;

    /**
     * 自定义名称
     */
    @ApiModelProperty(value = "自定义名称")
    @ElogTransform(name = "自定义名称", labelId = 64929)
    private String cusName;

    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    @ElogTransform(name = "创建时间", labelId = 66132)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ApiModelProperty(value = "修改时间")
    @ElogTransform(name = "修改时间", labelId = 16741)
    private LocalDateTime updateTime;

    /**
     * 创建人
     */
    @ApiModelProperty(value = "创建人")
    @ElogTransform(name = "创建人", labelId = 56187)
    private long creator;

    /**
     * 删除类型
     */
    @ApiModelProperty(value = "删除类型")
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType = 0;

    /**
     * 租户key
     */
    @ApiModelProperty(value = "租户key")
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;

    /**
     * 启用自定义署名
     */
    @ApiModelProperty(value = "启用自定义署名")
    @ElogTransform(name = "启用自定义署名", labelId = 103255, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableSignature = 0;

    /**
     * 内容设置
     */
    @ApiModelProperty(value = "内容设置")
    @ElogTransform(name = "内容设置", labelId = 91359)
    private String msgcontent;

    /**
     * Written to JSON as a string; an id that was never set reads as 0 because the field is a
     * primitive long.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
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

    /**
     * Stored as given; null is accepted because the field is a String reference.
     */
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getEnableSignature() {
        return enableSignature;
    }

    /**
     * Only 0 and 1 have entries in the valuesKVPairs of this field's ElogTransform annotation, yet
     * the setter takes any int; the field starts at 0.
     */
    public void setEnableSignature(int enableSignature) {
        this.enableSignature = enableSignature;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    /**
     * Content text is kept exactly as passed, with no length check or trimming; it stays null
     * until set.
     */
    public void setMsgcontent(String msgcontent) {
        this.msgcontent = msgcontent;
    }
}

/*
 * Holds one row of the wfp_custommenu_createflow table as a plain mutable bean: the custom menu it
 * belongs to, a custom label, audit columns (creation and update time, creator), a delete-type
 * marker, a tenant key and two linked ids for an approval flow and a field mapping. Fields are
 * read and written only through the matching getters and setters, with no validation, so any
 * value, including null strings and zero ids, is stored as given. Jackson writes id, menuId,
 * triWfid and fieldMappingId as JSON strings rather than numbers.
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
 * <p>
 * 自定义菜单-新建审批
 * </p>
 *
 */
@ApiModel(value = "新建审批")
@ElogTransform(tablename = "wfp_custommenu_createflow", name = "新建审批", labelId = 16884)
public class WfpCustomMenuCreateFlowEntity implements Serializable {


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
     * 审批流id
     */
    @ApiModelProperty(value = "审批流id")
    @ElogTransform(name = "审批流id", labelId = 72879)
    @JsonSerialize(using = ToStringSerializer.class)
    private long triWfid;

    /**
     * 字段赋值key
     */
    @ApiModelProperty(value = "字段赋值key")
    @ElogTransform(name = "字段赋值key", labelId = 0, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long fieldMappingId;



    /**
     * Returned as a long, but Jackson serializes it as a string, so a 64-bit id above 2^53
     * (9007199254740992) keeps every digit in a client that parses JSON numbers as doubles.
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

    /**
     * Accepts any long; 0 is also the default of the primitive field, so a zero menu id cannot be
     * told apart from one that was never set.
     */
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

    /**
     * The field starts at 0 and this setter overwrites it with no check on the range.
     */
    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getTriWfid() {
        return triWfid;
    }

    /**
     * Serialized as a string like the other ids, so the approval flow id survives a JSON round
     * trip without rounding.
     */
    public void setTriWfid(long triWfid) {
        this.triWfid = triWfid;
    }

    public long getFieldMappingId() {
        return fieldMappingId;
    }

    /**
     * Unlike the other fields of this record, this id has labelId 0 and ignore = true in its
     * ElogTransform annotation.
     */
    public void setFieldMappingId(long fieldMappingId) {
        this.fieldMappingId = fieldMappingId;
    }
}

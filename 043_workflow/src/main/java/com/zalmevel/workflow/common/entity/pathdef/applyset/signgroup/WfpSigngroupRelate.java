/*
 * Holds one group record: audit columns (creation and update times, creator, delete type, tenant
 * key), a group name, a sort order, and the two Long ids signColid and mouldId that link it to
 * other records. Three more fields, haveAuth, wfpSignGroupCol and wfpSigngroupShareList, are
 * marked TableField(exist = false), so MyBatis-Plus maps no column to them and a caller has to
 * fill them in. The long and Long ids are written to JSON as strings through ToStringSerializer.
 * This keeps 64-bit values exact for JavaScript clients, whose numbers are exact only up to 2^53.
 * Both times are read and written as yyyy-MM-dd HH:mm:ss text.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup;

import com.baomidou.mybatisplus.annotation.TableField;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * @Description:  意见详细分组模版
 */
@ApiModel("意见详细分组模版")
public class WfpSigngroupRelate implements Serializable {

    /**
     * 主建id
     */
    @ElogTransform(name="主键id", labelId = 72639, ignore = true)
    @ApiModelProperty("主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private  long id;

    /**
     * 创建时间
     */
    @ElogTransform(name="创建时间", labelId = 66132, ignore = true)
    @ApiModelProperty(value = "创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @ApiModelProperty(value = "修改时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    @ElogTransform(name="创建人id", labelId = 79585, ignore = true)
    @ApiModelProperty(value = "创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private  long creator;

    /**
     * 删除类型
     */
    @ElogTransform(name="删除类型", labelId = 70106, ignore = true)
    @ApiModelProperty(value = "删除类型")
    private  int deleteType;

    /**
     * 租户key
     */
    @ElogTransform(name="租户key", labelId = 70107, ignore = true)
    @ApiModelProperty(value = "租户key")
    private  String tenantKey;

    /**
     * 分组名称
     */
    @ElogTransform(name="分组名称", labelId = 209436)
    @ApiModelProperty(value = "分组名称")
    private  String groupName;

    /**
     * 列表模版id
     */
    @ElogTransform(name="列表模版id", labelId = 0, ignore = true)
    @ApiModelProperty(value = "列表模版id")
    @JsonSerialize(using = ToStringSerializer.class)
    private  Long signColid;

    /**
     * 模版id
     */
    @ElogTransform(name="模版id", labelId = 0, ignore = true)
    @ApiModelProperty(value = "模版id")
    @JsonSerialize(using = ToStringSerializer.class)
    private  Long mouldId;

    /**
     * 排序
     */
    @ElogTransform(name="排序", labelId = 58002)
    private  int groupOrder;

    /**
     * haveauth
     */
    @ElogTransform(name="haveAuth", labelId = 0, ignore = true)
    @TableField(exist = false)
    private int haveAuth;

    /**
     * This is not a table column. A caller attaches the related WfpSigngroupCol here, and the
     * field stays null until a caller sets it.
     */
    @TableField(exist = false)
    @ElogTransform(name="wfpSignGroupCol", labelId = 0, ignore = true)
    private WfpSigngroupCol wfpSignGroupCol;

    /**
     * This is not a table column. It holds the share rows for this group, and it is null, not an
     * empty list, until a caller sets it.
     */
    @TableField(exist = false)
    @ElogTransform(name="wfpSigngroupShareList", labelId = 0, ignore = true)
    private List<WfpSigngroupShare> wfpSigngroupShareList;

    /**
     * The id is a primitive long, so an entity whose id was never set reports 0 rather than null.
     */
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

    /**
     * The delete type is a primitive int, so an unset value reads as 0.
     */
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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Unlike id, this is a boxed Long and may be null. Assigning a null result to a long variable
     * throws NullPointerException.
     */
    public Long getSignColid() {
        return signColid;
    }

    public void setSignColid(Long signColid) {
        this.signColid = signColid;
    }

    /**
     * This may be null, like signColid. When it is present, JSON carries it as a string, for
     * example "1234567890123456789".
     */
    public Long getMouldId() {
        return mouldId;
    }

    public void setMouldId(Long mouldId) {
        this.mouldId = mouldId;
    }

    /**
     * The sort order is a primitive int that defaults to 0, so rows that were never given an order
     * share the value 0.
     */
    public int getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(int groupOrder) {
        this.groupOrder = groupOrder;
    }

    /**
     * haveAuth is not persisted and defaults to 0. Its value comes only from whoever calls the
     * setter.
     */
    public int getHaveAuth() {
        return haveAuth;
    }

    public void setHaveAuth(int haveAuth) {
        this.haveAuth = haveAuth;
    }

    public WfpSigngroupCol getWfpSignGroupCol() {
        return wfpSignGroupCol;
    }

    public void setWfpSignGroupCol(WfpSigngroupCol wfpSignGroupCol) {
        this.wfpSignGroupCol = wfpSignGroupCol;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * entity. The result may be null.
     */
    public List<WfpSigngroupShare> getWfpSigngroupShareList() {
        return wfpSigngroupShareList;
    }

    /**
     * Stores the given reference as is. Later changes the caller makes to that list show up
     * through this entity.
     */
    public void setWfpSigngroupShareList(List<WfpSigngroupShare> wfpSigngroupShareList) {
        this.wfpSigngroupShareList = wfpSigngroupShareList;
    }
}

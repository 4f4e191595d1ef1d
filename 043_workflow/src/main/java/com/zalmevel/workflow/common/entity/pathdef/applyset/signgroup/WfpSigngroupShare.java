/*
 * Describes one share-scope row. It has the same audit columns as WfpSigngroupRelate, plus a
 * businessId and businessType that point at an owning record, a shareType and shareContent, a
 * security level range from seclevelFrom to seclevelTo, and the relatedLevel, subcompanyId,
 * departmentId and includeSub qualifiers. It is a plain bean with no logic of its own.
 * WfpSigngroupRelate keeps a list of these in a non-persisted field, so a group and its share rows
 * can be sent together as one JSON object. Only id, creator and businessId pass through
 * ToStringSerializer. All the other scope values are already Strings, so callers parse or compare
 * them themselves.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup;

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

/**
 * @Description:  共享范围 (WfpSigngroupShare)类
 */
@ApiModel("共享范围")
public class WfpSigngroupShare implements Serializable {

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
     * 业务id
     */
    @ApiModelProperty(value = "业务ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private  Long businessId;

    /**
     * 业务类型
     */
    @ApiModelProperty(value = "业务类型")
    private  String businessType;

    /**
     * 共享类型
     */
    @ApiModelProperty(value = "共享类型")
    private  String shareType;

    /**
     * 共享内容
     */
    @ApiModelProperty(value = "共享的内容")
    private  String shareContent;

    /**
     * 安全级别起
     */
    @ApiModelProperty(value = "安全级别起")
    private  String seclevelFrom;

    /**
     * 安全级别至
     */
    @ApiModelProperty(value = "安全级别止")
    private  String seclevelTo;

    /**
     * 选择角色时，后面对应的总部、分部、部门的ID
     */
    @ApiModelProperty(value = "选择角色时，后面对应的总部、分部、部门的ID")
    private  String relatedLevel;

    /**
     * 岗位级别指定分部的ID
     */
    @ApiModelProperty(value = "岗位级别指定分部的ID")
    private String subcompanyId;

    /**
     * 岗位级别指定部门的ID
     */
    @ApiModelProperty(value = "岗位级别指定部门的ID")
    private  String departmentId;

    /**
     * 是否包含下级
     */
    @ApiModelProperty(value = "是否包含下级")
    private  String includeSub;

    /**
     * The id is a primitive long, so an unsaved row reports 0 instead of null.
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

    /**
     * The creator is a primitive long and defaults to 0. JSON writes it as a string, so a value
     * such as 42 is sent as "42".
     */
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

    /**
     * businessId is a boxed Long and may be null. When it is present, ToStringSerializer writes it
     * as a JSON string; a null goes through Jackson's usual null handling.
     */
    public Long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Long businessId) {
        this.businessId = businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * The share type and share content are free text. The bean places no limit on which values
     * they may take.
     */
    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * The lower bound is held as a String. It is set separately from seclevelTo, and nothing in
     * this class relates the two bounds or checks that they are numeric.
     */
    public String getSeclevelFrom() {
        return seclevelFrom;
    }

    public void setSeclevelFrom(String seclevelFrom) {
        this.seclevelFrom = seclevelFrom;
    }

    /**
     * The upper bound is also a String. Any ordering between it and seclevelFrom depends on how
     * callers parse them.
     */
    public String getSeclevelTo() {
        return seclevelTo;
    }

    public void setSeclevelTo(String seclevelTo) {
        this.seclevelTo = seclevelTo;
    }

    /**
     * relatedLevel is plain text. Nothing in this class ties it to shareType.
     */
    public String getRelatedLevel() {
        return relatedLevel;
    }

    public void setRelatedLevel(String relatedLevel) {
        this.relatedLevel = relatedLevel;
    }

    /**
     * subcompanyId is a String, unlike the numeric ids, so it needs no ToStringSerializer to reach
     * JSON as text.
     */
    public String getSubcompanyId() {
        return subcompanyId;
    }

    public void setSubcompanyId(String subcompanyId) {
        this.subcompanyId = subcompanyId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * includeSub is a String rather than a boolean. Its meaning depends on the exact text callers
     * store, and it may be null.
     */
    public String getIncludeSub() {
        return includeSub;
    }

    public void setIncludeSub(String includeSub) {
        this.includeSub = includeSub;
    }
}

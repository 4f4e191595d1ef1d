/*
 * Carries the AI digest of one workflow request for one user under a no-disturb setting. It links
 * the tenant, the no-disturb setting, the setting-to-workflow record, the user and the request
 * IDs, and holds the digest text, its status and a summary marker, plus the audit columns. The
 * class is a plain bean with nullable wrapper fields, no defaults and no null handling, so each
 * getter may return null. Long IDs go to JSON as strings and timestamps as yyyy-MM-dd HH:mm:ss
 * text, and toString prints every field.
 */
package com.zalmevel.workflow.common.entity.list.nodisturb;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WflNoDisturbReqAiContentEntity implements Serializable {
    private static final long serialVersionUID = -8481388349123327740L;
    /**
     * ID
     */
    @ApiModelProperty("ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 创建时间
     */
    @ApiModelProperty("创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ApiModelProperty("修改时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    /**
     * 是否删除
     */
    @ApiModelProperty("是否删除")
    private Integer deleteType;

    /**
     * 租户KEY
     */
    @ApiModelProperty("租户KEY")
    private String tenantKey;

    /**
     * 免打扰设置ID
     */
    @ApiModelProperty("免打扰设置ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long noDisturbId;

    /**
     * 用户ID, 唯一标识
     */
    @ApiModelProperty("用户ID, 唯一标识")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long userId;

    /**
     * 免打扰工作流设置对应ID
     */
    @ApiModelProperty("免打扰工作流设置对应ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long noDisturbRWfId;

    /**
     * 流程ID
     */
    @ApiModelProperty("流程ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;

    /**
     * 摘要的状态 1-摘要完成 2-正在摘要 WflNoDisturbAiDigestStatusEnum
     */
    @ApiModelProperty("摘要的状态 1-摘要完成 2-正在摘要 WflNoDisturbAiDigestStatusEnum")
    private Integer digestStatus;

    /**
     * 汇总摘要的标记
     */
    @ApiModelProperty("汇总摘要的标记")
    private Integer summaryFlag;


    /**
     * 摘要内容
     */
    @ApiModelProperty("摘要内容")
    private String digestContent;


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

    /**
     * Returns deleteType as stored, which is null when the field was never set, because this
     * entity has no null-to-0 rule.
     */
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

    public Long getNoDisturbId() {
        return noDisturbId;
    }

    public void setNoDisturbId(Long noDisturbId) {
        this.noDisturbId = noDisturbId;
    }

    /**
     * Returns the boxed Long, so a missing user gives null here rather than the 0 that the counter
     * entity's primitive userId would hold.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Shares its name with the counter entity's field, where -1 marks the total row. Here the
     * value is stored as given, with no special case for -1.
     */
    public Long getNoDisturbRWfId() {
        return noDisturbRWfId;
    }

    public void setNoDisturbRWfId(Long noDisturbRWfId) {
        this.noDisturbRWfId = noDisturbRWfId;
    }

    /**
     * Like the other IDs, requestId is written as a JSON string. A value such as 9007199254740993
     * therefore stays exact instead of rounding to 9007199254740992 in JavaScript.
     */
    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    /**
     * Nothing limits the value to the documented codes 1 and 2; any Integer, or null, is returned
     * exactly as stored.
     */
    public Integer getDigestStatus() {
        return digestStatus;
    }

    public void setDigestStatus(Integer digestStatus) {
        this.digestStatus = digestStatus;
    }

    /**
     * No values for summaryFlag are defined in this class; it is returned unchanged and may be
     * null.
     */
    public Integer getSummaryFlag() {
        return summaryFlag;
    }

    public void setSummaryFlag(Integer summaryFlag) {
        this.summaryFlag = summaryFlag;
    }

    /**
     * Returns the stored digest text unchanged, with no trimming or length limit applied here.
     */
    public String getDigestContent() {
        return digestContent;
    }

    public void setDigestContent(String digestContent) {
        this.digestContent = digestContent;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order. tenantKey and digestContent are quoted, so a null
        // one shows as 'null', and the full digest text is included.
        return "WflNoDisturbReqAiContentEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", noDisturbId=" + noDisturbId +
                ", userId=" + userId +
                ", noDisturbRWfId=" + noDisturbRWfId +
                ", requestId=" + requestId +
                ", digestStatus=" + digestStatus +
                ", summaryFlag=" + summaryFlag +
                ", digestContent='" + digestContent + '\'' +
                '}';
    }
}

/*
 * Mirrors a row of the no-disturb request AI digest table: the digest status and text, the tenant,
 * the fixed workflow and user ids, and whether fields were filtered, along with the filtered field
 * String. Swagger annotations document the fields, the accessors pass values through, and toString
 * prints all nine fields.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @Description 对应 免打扰 请求智能摘要表
 */
public class WflNoDisturbReqAiContentDto implements Serializable {

    //region 属性

    @ApiModelProperty("修改时间")
    private LocalDateTime updateTime;

    @ApiModelProperty("是否删除")
    private Integer deleteType;

    /**
     * digestStatus stores the numeric code rather than an enum instance, so conversion to
     * WflNoDisturbAiDigestStatusEnum happens outside this class, and the field may be null.
     */
    @ApiModelProperty("摘要的状态 1-摘要完成 2-正在摘要 3-摘要失败 WflNoDisturbAiDigestStatusEnum")
    private Integer digestStatus;

    @ApiModelProperty("摘要内容")
    private String digestContent;

    @ApiModelProperty("租户Key")
    private String tenantKey;

    @ApiModelProperty("工作流ID")
    private Long fixWorkflowId;
    @ApiModelProperty("用户ID")
    private Long userId;


    /**
     * filterFieldFlag is a primitive boolean that defaults to false, unlike the wrapper fields;
     * filedFieldStr is stored independently, so the flag and the String can disagree if only one
     * of their setters is called.
     */
    @ApiModelProperty("是否过滤字段")
    private boolean filterFieldFlag;
    @ApiModelProperty("过滤的字段")
    private String filedFieldStr;

    //endregion 属性

    //region get set 方法


    public boolean isFilterFieldFlag() {
        // The is-prefixed accessor follows the JavaBeans rule for primitive booleans, which lets
        // bean and JSON tools find the filterFieldFlag property.
        return filterFieldFlag;
    }

    public void setFilterFieldFlag(boolean filterFieldFlag) {
        this.filterFieldFlag = filterFieldFlag;
    }

    public String getFiledFieldStr() {
        return filedFieldStr;
    }

    public void setFiledFieldStr(String filedFieldStr) {
        this.filedFieldStr = filedFieldStr;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getFixWorkflowId() {
        return fixWorkflowId;
    }

    public void setFixWorkflowId(Long fixWorkflowId) {
        this.fixWorkflowId = fixWorkflowId;
    }

    public Integer getDigestStatus() {
        return digestStatus;
    }

    public void setDigestStatus(Integer digestStatus) {
        this.digestStatus = digestStatus;
    }

    public String getDigestContent() {
        return digestContent;
    }

    public void setDigestContent(String digestContent) {
        this.digestContent = digestContent;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }


    /**
     * String fields are wrapped in single quotes and the others are not, so a null String prints
     * as 'null'; the full digestContent is included, so the output grows with the digest text.
     */
    @Override
    public String toString() {
        return "WflNoDisturbReqAiContentDto{" +
                "updateTime=" + updateTime +
                ", deleteType=" + deleteType +
                ", digestStatus=" + digestStatus +
                ", digestContent='" + digestContent + '\'' +
                ", tenantKey='" + tenantKey + '\'' +
                ", fixWorkflowId=" + fixWorkflowId +
                ", userId=" + userId +
                ", filterFieldFlag=" + filterFieldFlag +
                ", filedFieldStr='" + filedFieldStr + '\'' +
                '}';
    }

    //endregion get set 方法

}

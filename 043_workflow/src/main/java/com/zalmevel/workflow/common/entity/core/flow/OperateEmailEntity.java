/*
 * Holds one email approval operator row: the request it belongs to, the operator row it is tied to
 * through operateId, the email address used, whether that operator has acted, and the
 * signing-comment and operate-log records that action produced, plus audit and tenant columns. The
 * accessors only copy values in and out, with no validation or derivation.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @Description: email审批操作者实体
 */
public class OperateEmailEntity implements Serializable {

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getOperateId() {
        return operateId;
    }

    public void setOperateId(long operateId) {
        this.operateId = operateId;
    }

    public String getOperateEmail() {
        return operateEmail;
    }

    public void setOperateEmail(String operateEmail) {
        this.operateEmail = operateEmail;
    }

    /**
     * A freshly built instance returns -1 here, because the field initialiser sets it, not the int
     * default of 0. Code that tests for 0 must not assume that new objects read as 0.
     */
    public int getIsOperated() {
        return isOperated;
    }

    public void setIsOperated(int isOperated) {
        this.isOperated = isOperated;
    }

    /**
     * This also starts at -1 rather than 0, so an unset value differs from one explicitly set to
     * 0.
     */
    public long getRequestLogId() {
        return requestLogId;
    }

    public void setRequestLogId(long requestLogId) {
        this.requestLogId = requestLogId;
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

    /**
     * ApiModelProperty only supplies the description shown in Swagger API docs. It does not
     * validate values or map columns.
     */
    @ApiModelProperty("ID")
    private long id;

    @ApiModelProperty("请求id")
    private long requestId;

    @ApiModelProperty("关联wfc_operate表的id")
    private long operateId;

    @ApiModelProperty("邮件审批操作人邮件")
    private String operateEmail;

    @ApiModelProperty("是否已操作")
    private int isOperated = -1;

    @ApiModelProperty("签字意见id")
    private long requestLogId = -1;

    @ApiModelProperty("创建时间")
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    private LocalDateTime updateTime;

    @ApiModelProperty("创建人id")
    private long creator;

    @ApiModelProperty("是否删除")
    private int deleteType;

    @ApiModelProperty("租户KEY")
    private String tenantKey;

    /**
     * Unlike the fields above, this one has no ApiModelProperty. Its int default is 0, not the -1
     * used for requestLogId.
     */
    private long operateLogId;

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }
}

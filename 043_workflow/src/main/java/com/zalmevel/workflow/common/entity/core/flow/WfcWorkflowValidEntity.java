/*
 * A plain record of whether a workflow has valid data. It holds bookkeeping columns (id, creation
 * and update times, creator, delete marker, tenant key) plus the workflow id, an int flag and a
 * request count. Each field is private, with a matching getter and setter and no logic. The
 * Swagger annotations only describe the fields in generated API docs. Unlike the view entities, it
 * does not implement Serializable.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * 流程是否有有效数据
 */
public class WfcWorkflowValidEntity {

    @ApiModelProperty("ID")
    private long id;

    @ApiModelProperty("创建时间")
    private Date createTime;

    @ApiModelProperty("修改时间")
    private Date updateTime;

    @ApiModelProperty("创建人id")
    private long creator;

    /**
     * Stored as an int that is 0 when unset; the class gives no named values for it.
     */
    @ApiModelProperty("是否删除")
    private int deleteType;

    @ApiModelProperty("租户KEY")
    private String tenantKey;

    @ApiModelProperty("新建流程的路径id")
    private long workflowId;

    /**
     * An int, not a boolean, and 0 when unset, so a reader cannot tell "unset" from an explicit 0.
     */
    @ApiModelProperty("是否有有效数据")
    private int hasValid;

    /**
     * Boxed, so it may be null when never filled, while the other numeric fields default to 0.
     */
    @ApiModelProperty("工作流有效流程总数")
    private Integer requestCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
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

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getHasValid() {
        return hasValid;
    }

    public void setHasValid(int hasValid) {
        this.hasValid = hasValid;
    }

    public Integer getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(Integer requestCount) {
        this.requestCount = requestCount;
    }
}

/*
 * Holds one row of per-node automatic-approval settings as a plain mutable bean: identity and
 * audit fields, the tenant key, the workflow, node and request ids it is scoped to, and two int
 * switches. Each field is read and written only through its paired getter and setter, with no
 * validation, so any value is stored as given, including null times or a null tenant key. Swagger
 * annotations describe the fields for API documentation, and toString renders every field for
 * logging.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.autoapprove;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

@ApiModel("自动处理处理设置实体类")
public class WfpNodeAutoapproveEntity implements Serializable {

    /**
     * Unlike the other fields, the id has no Swagger description, and as a primitive long it reads
     * 0 until set rather than null.
     */
    private long id;

    @ApiModelProperty("创建时间")
    private LocalDateTime createTime;
    @ApiModelProperty("修改时间")
    private LocalDateTime updateTime;

    @ApiModelProperty("创建人")
    private long creator;

    @ApiModelProperty("删除类型")
    private int deleteType;

    @ApiModelProperty("租户key")
    private String tenantKey;

    @ApiModelProperty("流程id")
    private long workflowId;

    @ApiModelProperty("节点id")
    private long nodeId;

    @ApiModelProperty("请求id")
    private long requestId;

    /**
     * Both switches are plain ints whose value encoding is not defined in this class, so callers
     * must agree on it, and an unset switch reads 0.
     */
    @ApiModelProperty("自动审批")
    private int autoApprove;

    @ApiModelProperty("关闭该节点全局自动同意")
    private int stopGlobalApprove;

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

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getAutoApprove() {
        return autoApprove;
    }

    public void setAutoApprove(int autoApprove) {
        this.autoApprove = autoApprove;
    }

    public int getStopGlobalApprove() {
        return stopGlobalApprove;
    }

    public void setStopGlobalApprove(int stopGlobalApprove) {
        this.stopGlobalApprove = stopGlobalApprove;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * Only tenantKey is wrapped in quotes, so a null key prints as tenantKey='null', while the
     * LocalDateTime fields print through their own toString or as null.
     */
    @Override
    public String toString() {
        return "WfpNodeAutoapproveEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", requestId=" + requestId +
                ", autoApprove=" + autoApprove +
                ", stopGlobalApprove=" + stopGlobalApprove +
                '}';
    }
}

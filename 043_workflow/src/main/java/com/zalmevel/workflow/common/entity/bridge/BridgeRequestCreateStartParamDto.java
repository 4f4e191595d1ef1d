/*
 * Carries a new request's identifiers, creator, tenant and extra parameters into a bridge call
 * made as a request is created.
 */
package com.zalmevel.workflow.common.entity.bridge;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * 请求创建时起始信息
 *
 */
public class BridgeRequestCreateStartParamDto implements Serializable {

    /**
     * Boxed Long, so an unset workflow or request id reads as null, while creatorId, a primitive,
     * reads as 0.
     */
    @ApiModelProperty(value = "路径id")
    private Long workflowId;

    @ApiModelProperty(value = "流程id")
    private Long requestId;

    /**
     * Protected, so subclasses can read and write it without the accessors.
     */
    @ApiModelProperty(value = "流程名称")
    protected String workflowName;

    @ApiModelProperty(value = "创建人id")
    private long creatorId;

    @ApiModelProperty(value = "租户key")
    private String tenantKey;

    /**
     * Free-form extra values; null until set, and entries must be serializable for Java
     * serialization to work.
     */
    @ApiModelProperty(value = "额外参数")
    private Map<String, Object> otherParams;

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}

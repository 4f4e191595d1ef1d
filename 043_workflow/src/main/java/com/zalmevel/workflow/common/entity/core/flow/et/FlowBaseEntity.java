/*
 * Serializable carrier of a request path id, a step id and a tenant key, exposed only through
 * plain getters and setters.
 */
package com.zalmevel.workflow.common.entity.core.flow.et;

import java.io.Serializable;

public class FlowBaseEntity implements Serializable {
    /**
     * 请求路径id
     */
    private Long flowRequest;
    /**
     * 退回的步骤
     */
    private Long flowStep;
    /**
     * 多租户标识
     */
    private String tenantKey;

    public Long getFlowRequest() {
        return flowRequest;
    }

    public void setFlowRequest(Long flowRequest) {
        this.flowRequest = flowRequest;
    }

    public Long getFlowStep() {
        return flowStep;
    }

    public void setFlowStep(Long flowStep) {
        this.flowStep = flowStep;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}

/*
 * Serializable record of one operator assigned to a step of a request, with an operate type string
 * and a tenant key. Every field is boxed, so unset values are null and callers that unbox them
 * must guard against that.
 */
package com.zalmevel.workflow.common.entity.core.flow.et;

import java.io.Serializable;

public class FlowOperatorEntity implements Serializable {

    private Long id;
    private Long flowRequest;
    private Long flowStep;
    private Long operater;
    /**
     * An unchecked string; the class places no limit on its values.
     */
    private String operateType;
    private String tenantKey;

    public Long getOperater() {
        return operater;
    }

    public void setOperater(Long operater) {
        this.operater = operater;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}

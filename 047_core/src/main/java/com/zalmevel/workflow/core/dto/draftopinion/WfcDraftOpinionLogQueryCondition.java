/*
 * Serializable holder of the filters for a draft opinion log query (tenant, opinion, dimension,
 * widget value and operator), each with a plain getter and setter.
 */
package com.zalmevel.workflow.core.dto.draftopinion;

import java.io.Serializable;

public class WfcDraftOpinionLogQueryCondition implements Serializable {

    private String tenantKey;
    /**
     * opinionId is a primitive and reads 0 when never set, while dimensionId and operatorId are
     * boxed and stay null, so a consumer can tell an unset dimension or operator from a real id.
     */
    private long opinionId;
    private Long dimensionId;
    private String widgetValue;
    private Long operatorId;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getOpinionId() {
        return opinionId;
    }

    public void setOpinionId(long opinionId) {
        this.opinionId = opinionId;
    }

    public Long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(Long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public String getWidgetValue() {
        return widgetValue;
    }

    public void setWidgetValue(String widgetValue) {
        this.widgetValue = widgetValue;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }
}

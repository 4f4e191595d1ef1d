/*
 * Ties one operator to a forecast: the request, the forecast detail record, the node, the operator
 * and a second operator id kept in beAgentOperatorId, plus the sign order at that node, all set
 * through plain accessors.
 */
package com.zalmevel.workflow.common.entity.forecast;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

public class ForecastOperatorEntity extends BaseEntity implements Serializable {
    /**
     * All ids are boxed Longs with no ToStringSerializer, so they start null and, unlike
     * ForecastDetailEntity's ids, go to JSON as numbers.
     */
    private Long requestId;
    private Long forecastDetailId;
    private Long operatorId;

    private Long beAgentOperatorId;
    private Long nodeId;
    /**
     * Holds a SignOrder enum value and stays null until set.
     */
    private SignOrder signOrder;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getForecastDetailId() {
        return forecastDetailId;
    }

    public void setForecastDetailId(Long forecastDetailId) {
        this.forecastDetailId = forecastDetailId;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getBeAgentOperatorId() {
        return beAgentOperatorId;
    }

    public void setBeAgentOperatorId(Long beAgentOperatorId) {
        this.beAgentOperatorId = beAgentOperatorId;
    }

    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(SignOrder signOrder) {
        this.signOrder = signOrder;
    }
}

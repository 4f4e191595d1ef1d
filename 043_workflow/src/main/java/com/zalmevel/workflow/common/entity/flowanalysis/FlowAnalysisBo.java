/*
 * Bundles the inputs for one flow analysis run on a request: the workflow and request ids, the
 * creating user, two on/off switches for forecasting and flow analysis, and a timestamp, all set
 * and read through plain accessors.
 */
package com.zalmevel.workflow.common.entity.flowanalysis;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.time.LocalDateTime;

public class FlowAnalysisBo implements Serializable {

    private long workflowId;
    private long requestId;
    private WeaUser creator;
    /**
     * Both switches are primitives, so an object whose setters were never called reports
     * forecasting and flow analysis as off, and the two ids read as 0.
     */
    private boolean openForecast;
    private boolean openFlowAnalysis;
    private LocalDateTime localDateTime;


    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public WeaUser getCreator() {
        return creator;
    }

    public void setCreator(WeaUser creator) {
        this.creator = creator;
    }

    public boolean isOpenForecast() {
        return openForecast;
    }

    public void setOpenForecast(boolean openForecast) {
        this.openForecast = openForecast;
    }

    public boolean isOpenFlowAnalysis() {
        return openFlowAnalysis;
    }

    public void setOpenFlowAnalysis(boolean openFlowAnalysis) {
        this.openFlowAnalysis = openFlowAnalysis;
    }

    public LocalDateTime getLocalDateTime() {
        return localDateTime;
    }

    public void setLocalDateTime(LocalDateTime localDateTime) {
        this.localDateTime = localDateTime;
    }
}

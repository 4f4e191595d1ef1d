/*
 * Carries a workflow id and a chart source code as primitive fields, so any value a caller never
 * sets reads back as zero rather than null.
 */
package com.zalmevel.workflow.common.entity.chart;

import java.io.Serializable;

public class ConditionShowNameGetReqVo implements Serializable {
    private long workflowId;
    private int chartSrc;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getChartSrc() {
        return chartSrc;
    }

    public void setChartSrc(int chartSrc) {
        this.chartSrc = chartSrc;
    }
}

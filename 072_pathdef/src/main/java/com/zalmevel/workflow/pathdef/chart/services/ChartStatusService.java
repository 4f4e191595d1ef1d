/*
 * Contract for reading and clearing a workflow's cached chart status.
 */
package com.zalmevel.workflow.pathdef.chart.services;

import java.util.Map;

public interface ChartStatusService {
    public Map<String, Object> getValue(long workflowId);

    public Map<String, Object> checkin(long workflowId);

}

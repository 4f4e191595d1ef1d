// Stand-in for the workflow report service's forecast RPC (another service, not in this program); not this product's code.
package com.zalmevel.workflow.report.api.rest.reportstat.impl;

import com.zalmevel.workflow.common.dto.report.effreport.forecast.WfrForecastResult;
import com.zalmevel.workflow.common.dto.report.effreport.forecast.dto.WfrForecastPairNodeDto;
import com.zalmevel.workflow.common.dto.report.effreport.forecast.dto.WfrForecastPairWorkflowDto;
import com.zalmevel.workflow.common.dto.report.effreport.forecast.dto.WfrForecastParamDto;
import com.zalmevel.workflow.common.dto.report.effreport.forecast.dto.WfrForecastResultNodeDto;
import com.zalmevel.workflow.common.dto.report.effreport.forecast.dto.WfrForecastResultWorkflowDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrForecastRest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Forecasts a node's handling time as the report service's statistics would: the average seconds from receiving to
 * handling of the tenant's handled operator rows (wfc_operate) at that node. A node that no one has handled yet has
 * no history and is left out of the answer.
 */
@Component
public class WfrForecastRestStandIn implements WfrForecastRest {

    private final JdbcTemplate jdbcTemplate;

    public WfrForecastRestStandIn(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public WfrForecastResult forecastFlowTimeV1(WfrForecastParamDto wfrForecastParamDto, WeaUser weaUser) {
        List<WfrForecastResultWorkflowDto> workflows = new ArrayList<>();
        for (WfrForecastPairWorkflowDto pair : wfrForecastParamDto.getWorkflowPairs()) {
            List<WfrForecastResultNodeDto> nodes = new ArrayList<>();
            for (WfrForecastPairNodeDto node : pair.getNodeIds()) {
                Long seconds = jdbcTemplate.queryForObject("SELECT ROUND(AVG(TIMESTAMPDIFF(SECOND, receivedatetime, operatedatetime))) "
                        + "FROM wfc_operate WHERE workflowid = ? AND nodeid = ? AND isremark >= 100 AND operatedatetime IS NOT NULL "
                        + "AND delete_type = 0 AND tenant_key = ?", Long.class, pair.getWorkflowId(), node.getNodeId(), weaUser.getTenantKey());
                if (seconds != null) {
                    WfrForecastResultNodeDto result = new WfrForecastResultNodeDto();
                    result.setNodeId(node.getNodeId());
                    result.setFlowtime(seconds);
                    nodes.add(result);
                }
            }
            WfrForecastResultWorkflowDto workflow = new WfrForecastResultWorkflowDto();
            workflow.setWorkflowId(pair.getWorkflowId());
            workflow.setWfrForecastNodeDtos(nodes);
            workflows.add(workflow);
        }
        return new WfrForecastResult().okWorkflow(workflows);
    }
}

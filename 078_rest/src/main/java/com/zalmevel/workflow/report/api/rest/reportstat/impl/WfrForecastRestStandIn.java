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
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
            List<Long> nodeIds = pair.getNodeIds().stream().map(WfrForecastPairNodeDto::getNodeId).distinct().collect(Collectors.toList());
            List<WfrForecastResultNodeDto> nodes = nodeIds.isEmpty() ? new ArrayList<>() : jdbcTemplate.query(
                    "SELECT nodeid, ROUND(AVG(TIMESTAMPDIFF(SECOND, receivedatetime, operatedatetime))) AS flowtime FROM wfc_operate "
                            + "WHERE workflowid = ? AND isremark >= 100 AND receivedatetime IS NOT NULL AND operatedatetime IS NOT NULL "
                            + "AND delete_type = 0 AND tenant_key = ? "
                            + "AND nodeid IN (" + String.join(", ", Collections.nCopies(nodeIds.size(), "?")) + ") GROUP BY nodeid",
                    (rs, row) -> {
                        WfrForecastResultNodeDto result = new WfrForecastResultNodeDto();
                        result.setNodeId(rs.getLong("nodeid"));
                        result.setFlowtime(rs.getLong("flowtime"));
                        return result;
                    },
                    Stream.concat(Stream.of(pair.getWorkflowId(), weaUser.getTenantKey()), nodeIds.stream()).toArray());
            WfrForecastResultWorkflowDto workflow = new WfrForecastResultWorkflowDto();
            workflow.setWorkflowId(pair.getWorkflowId());
            workflow.setWfrForecastNodeDtos(nodes);
            workflows.add(workflow);
        }
        return new WfrForecastResult().okWorkflow(workflows);
    }
}

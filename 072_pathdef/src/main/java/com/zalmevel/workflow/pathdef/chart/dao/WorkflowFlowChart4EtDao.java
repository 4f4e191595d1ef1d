/*
 * MyBatis mapper that reads a flow chart with its nodes, links, controls and XY groups, and sets
 * an end node. Every statement takes both a tenant key and a schema name. The chart is located by
 * request id, while the list queries are keyed by chart id, so a caller needs the chart's id
 * before reading its parts.
 */
package com.zalmevel.workflow.pathdef.chart.dao;

import com.zalmevel.workflow.common.entity.chart.FlowChartControl;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WorkflowFlowChart4EtDao {

    FlowChartEntity getFlowChartEntityByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("schema") String schema);

    List<FlowChartNodeEntity> getChartNodeList(@Param("chartId") long chartId, @Param("tenantKey") String tenantKey, @Param("schema") String schema);

    List<FlowChartLinkEntity> getChartLinkList(@Param("chartId") long chartId, @Param("tenantKey") String tenantKey, @Param("schema") String schema);

    List<FlowChartControl> getChartControlList(@Param("chartId") long chartId, @Param("tenantKey") String tenantKey, @Param("schema") String schema);

    /**
     * XY group rows come back as FlowChartControl, the same type as the control list above.
     */
    List<FlowChartControl> getChartXYGroupList(@Param("chartId") long chartId, @Param("tenantKey") String tenantKey, @Param("schema") String schema);

    Long updateChartEtEndNode(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey, @Param("schema") String schema);

}

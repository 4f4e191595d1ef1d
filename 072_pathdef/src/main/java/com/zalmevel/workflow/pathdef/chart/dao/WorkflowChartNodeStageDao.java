/*
 * MyBatis mapper for flow-chart node stage rows: it keeps BaseMapper's single-table CRUD and adds
 * a bulk insert and a lookup of one workflow's stages within a tenant.
 */
package com.zalmevel.workflow.pathdef.chart.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowChartNodeStageEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WorkflowChartNodeStageDao extends BaseMapper<FlowChartNodeStageEntity> {
    int batchInsert(List<FlowChartNodeStageEntity> list);

    List<FlowChartNodeStageEntity> getFlowChartNodeStageEntity(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey);
}

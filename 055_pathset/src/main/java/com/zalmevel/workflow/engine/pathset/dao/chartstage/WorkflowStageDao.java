/*
 * MyBatis-Plus mapper for flow stage settings: BaseMapper supplies generic CRUD for the entity,
 * and one custom lookup takes workflow, chart and tenant.
 */
package com.zalmevel.workflow.engine.pathset.dao.chartstage;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowStageSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WorkflowStageDao extends BaseMapper<FlowStageSetEntity> {
    FlowStageSetEntity getFlowStageSetEntity(@Param("workflowId") Long wfId, @Param("chartId") Long chartId, @Param("tenantKey") String tenantKey);
}

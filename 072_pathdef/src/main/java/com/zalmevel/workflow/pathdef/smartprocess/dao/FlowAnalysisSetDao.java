package com.zalmevel.workflow.pathdef.smartprocess.dao;

import com.zalmevel.workflow.common.entity.flowanalysis.FlowAnalysisConfigEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FlowAnalysisSetDao {

    /**
     * 获取 流程智能分析配置
     * @param workflowId 流程id
     * @param tenantKey tenantKey
     * @return 流程智能分析配置
     */
    FlowAnalysisConfigEntity getFlowAnalysisConfigEntity(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 新增 流程智能分析配置
     * @param flowAnalysisConfigEntity 流程智能分析配置
     * @return 影响记录行数
     */
    int insertFlowAnalysisConfigEntity(FlowAnalysisConfigEntity flowAnalysisConfigEntity);

    /**
     * 修改 流程智能分析配置
     * @param flowAnalysisConfigEntity 流程智能分析配置
     * @return 影响记录行数
     */
    int updateFlowAnalysisConfigEntityByWorkflowId(FlowAnalysisConfigEntity flowAnalysisConfigEntity);

    /**
     * 修改 流程的变更时间
     * @param workflowId 流程id
     * @param wfChangeTime 流程的变更时间
     * @param tenantKey tenantKey
     * @return 影响记录行数
     */
    int updateChangeTimeByWorkflowId(@Param("workflowId") long workflowId,
                                     @Param("wfChangeTime") LocalDateTime wfChangeTime,
                                     @Param("tenantKey") String tenantKey);

    /**
     * 获取 启用流程智能分析的流程id
     * @param tenantKey tenantKey
     * @return 开启了流程智能分析的流程id的集合
     */
    List<Long> getAllFlowAnalysisWorkflowId(@Param("tenantKey") String tenantKey);

}

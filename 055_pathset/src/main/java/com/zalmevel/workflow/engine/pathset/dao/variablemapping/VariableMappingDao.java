package com.zalmevel.workflow.engine.pathset.dao.variablemapping;

import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 流程变量映射 DAO
 */
@Mapper
public interface VariableMappingDao {

    List<VariableMappingEntity> getVariableMappingList(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    VariableMappingEntity getVariableMapping(@Param("workflowId") long workflowId, @Param("varId") long varId, @Param("tenantKey") String tenantKey);

    List<VariableMappingEntity> batchGetVariableMapping(@Param("workflowId") long workflowId, @Param("varIds") List<Long> varIds, @Param("tenantKey") String tenantKey);

    long addVariableMapping(@Param("list") List<VariableMappingEntity> list);

    long updateVariableMapping(VariableMappingEntity entity);

    long deleteVariableMapping(@Param("workflowId") long workflowId, @Param("varIds") List<Long> varIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long deleteVariableMappingByWfId(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}

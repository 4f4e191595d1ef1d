package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.WfcWorkflowValidEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface WorkflowValidDao {

    Integer findValid(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);
    int insert(@Param("validEntity") WfcWorkflowValidEntity validEntity);
    int updateValid(@Param("workflowId") long workflowId, @Param("calculateValid") int calculateValid, @Param("tenantKey") String tenantKey, @Param("p3") LocalDateTime p3);
    int countRequestBase(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);
    List<Map<String,Object>> findListValid(@Param("tempIds") List<Long> tempIds, @Param("tenantKey") String tenantKey);

}

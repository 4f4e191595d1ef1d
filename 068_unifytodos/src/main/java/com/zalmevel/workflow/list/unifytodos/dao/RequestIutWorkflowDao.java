package com.zalmevel.workflow.list.unifytodos.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.zalmevel.workflow.common.dto.ofs.RequestIutWorkflowDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutWorkflowEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 统一待办接收的流程 (wfl_iut_workflow), and the workflow columns of the request/to-do/done tables
 */
@Mapper
public interface RequestIutWorkflowDao {

    RequestIutWorkflowEntity getIutSysWorkflowByWfCode(@Param("sysCode") String sysCode, @Param("workflowCode") String workflowCode,
                                                       @Param("tenantKey") String tenantKey, @Param("module") int module);

    List<RequestIutWorkflowEntity> getIutSysWorkflowByCusQW(@Param("ew") Wrapper<RequestIutWorkflowEntity> wrapper, @Param("tenantKey") String tenantKey);

    int addIutSysWorkflowInfo(@Param("entity") RequestIutWorkflowEntity entity);

    int updateIutWorkflowInfo(@Param("entity") RequestIutWorkflowEntity entity, @Param("dto") RequestIutWorkflowDto dto);

    int updateIutRequestBaseWorkflowId(@Param("workflowId") Long workflowId, @Param("sysId") Long sysId, @Param("sysCode") String sysCode,
                                       @Param("workflowCode") String workflowCode, @Param("updateTime") LocalDateTime updateTime,
                                       @Param("tenantKey") String tenantKey, @Param("module") int module);

    int updateIutTodoDataWorkflowId(@Param("workflowId") Long workflowId, @Param("sysId") Long sysId, @Param("sysCode") String sysCode,
                                    @Param("workflowCode") String workflowCode, @Param("updateTime") LocalDateTime updateTime,
                                    @Param("tenantKey") String tenantKey, @Param("module") int module);

    int updateIutDoneDataWorkflowId(@Param("workflowId") Long workflowId, @Param("sysId") Long sysId, @Param("sysCode") String sysCode,
                                    @Param("workflowCode") String workflowCode, @Param("updateTime") LocalDateTime updateTime,
                                    @Param("tenantKey") String tenantKey, @Param("module") int module);
}

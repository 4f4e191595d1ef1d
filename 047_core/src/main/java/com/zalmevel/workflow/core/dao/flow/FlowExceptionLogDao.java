package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.core.entity.flow.FlowExceptionLogEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FlowExceptionLogDao {

    List<FlowExceptionLogEntity> getFlowException(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int insert(@Param("exceptionLogs") List<FlowExceptionLogEntity> exceptionLogs);
    FlowExceptionLogEntity findLastByDestNodeId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);

}

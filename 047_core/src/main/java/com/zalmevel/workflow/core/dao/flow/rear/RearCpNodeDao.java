package com.zalmevel.workflow.core.dao.flow.rear;

import com.zalmevel.workflow.common.entity.core.flow.rear.RearCpNodeEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RearCpNodeDao {

    List<RearCpNodeEntity> findByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int isCompensateNode(@Param("requestId") long requestId, @Param("destNodeId") long destNodeId, @Param("tenantKey") String tenantKey);
    int batchInsert(@Param("rearCpNodeEntities") List<RearCpNodeEntity> rearCpNodeEntities);
    long findCount(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    Integer findMaxOperateRound(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int deleteByNodeId(@Param("requestId") long requestId, @Param("rearCompensateNodeIds") List<Long> rearCompensateNodeIds, @Param("tenantKey") String tenantKey, @Param("p3") LocalDateTime p3);
    List<RearCpNodeEntity> findByNodeIds(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("destNodeIds") List<Long> destNodeIds);

}

package com.zalmevel.workflow.core.dao.flow.selectflow;

import com.zalmevel.workflow.common.entity.core.flow.selectflow.FreeFlowParallelEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FreeFlowParallelDao {

    List<FreeFlowParallelEntity> findIncompleteDataByParentNodeId(@Param("requestId") long requestId, @Param("parentNodeId") long parentNodeId, @Param("tenantKey") String tenantKey);
    List<FreeFlowParallelEntity> findByArrivalRoundId(@Param("requestId") long requestId, @Param("arrivalRoundId") long arrivalRoundId, @Param("tenantKey") String tenantKey);
    int deleteByIds(@Param("p0") List<Long> p0, @Param("requestId") long requestId, @Param("p2") LocalDateTime p2, @Param("tenantKey") String tenantKey);
    int delAddDataByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey, @Param("localDateTime") LocalDateTime localDateTime, @Param("p4") int p4);
    List<FreeFlowParallelEntity> findByRequestIdForOperateLog(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int updateArrivalRoundId(@Param("requestId") long requestId, @Param("parentNodeId") long parentNodeId, @Param("arrivalRoundId") long arrivalRoundId, @Param("tenantKey") String tenantKey, @Param("currentDate") LocalDateTime currentDate);
    int hadNeedUpdateData(@Param("requestId") long requestId, @Param("parentNodeId") long parentNodeId, @Param("tenantKey") String tenantKey);
    void markIsCompeleted(@Param("requestId") long requestId, @Param("parentNodeId") long parentNodeId, @Param("tenantKey") String tenantKey, @Param("currentDate") LocalDateTime currentDate);
    int batchInsert(@Param("p0") List<FreeFlowParallelEntity> p0);
    int batchUpdate(@Param("list") List<FreeFlowParallelEntity> list);
}

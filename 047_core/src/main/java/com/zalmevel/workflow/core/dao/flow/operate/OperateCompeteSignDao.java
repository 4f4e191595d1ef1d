package com.zalmevel.workflow.core.dao.flow.operate;

import com.zalmevel.workflow.common.entity.core.flow.operator.RequestCompeteSignEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OperateCompeteSignDao {

    List<RequestCompeteSignEntity> findCsSigned(@Param("requestId") long requestId, @Param("nodeIds") List<Long> nodeIds, @Param("operateRound") int operateRound, @Param("tenantKey") String tenantKey);
    int deleteByIds(@Param("p0") List<Long> p0, @Param("requestId") long requestId, @Param("p2") LocalDateTime p2, @Param("tenantKey") String tenantKey);
    int delAddDataByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey, @Param("localDateTime") LocalDateTime localDateTime, @Param("p4") int p4);
    int batchInsert(@Param("competeSignList") List<RequestCompeteSignEntity> competeSignList);
    List<Long> findNotCsSign(@Param("requestId") Long requestId, @Param("nodeId") Long nodeId, @Param("maxOperateRound") Integer maxOperateRound, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<RequestCompeteSignEntity> findNotCsSignList(@Param("requestId") Long requestId, @Param("nodeId") Long nodeId, @Param("maxOperateRound") Integer maxOperateRound, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("ids") List<Long> ids);
    int updateCsStatus(@Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("p2") List<Long> p2, @Param("now") LocalDateTime now);

}

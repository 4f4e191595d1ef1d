package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestLogViewEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RequestLogViewDao {

    int insertBatch(@Param("entities") List<RequestLogViewEntity> entities);
    List<Map<String, Object>> findGroupId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("userId") long userId, @Param("operateRound") int operateRound, @Param("tenantKey") String tenantKey);
    List<Long> findUserIdByUserReceive(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("userId") long userId, @Param("operateRound") int operateRound, @Param("tenantKey") String tenantKey);
    List<Map<String, Object>> getMaxLevelId(@Param("requestId") long requestId, @Param("groupIdList") List<String> groupIdList, @Param("nodeId") long nodeId, @Param("operateRound") int operateRound, @Param("tenantKey") String tenantKey);
    List<RequestLogViewEntity> findViewInfo(@Param("requestId") long requestId, @Param("operatroundMap") Map<Long, Integer> operatroundMap, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<Long> getNoSeeRequestLogId(@Param("requestId") long requestId, @Param("nodeIds") List<Long> nodeIds, @Param("condition1") List<Long> condition1, @Param("condition2") List<RequestLogViewEntity> condition2, @Param("condition3") List<RequestLogViewEntity> condition3, @Param("operatroundMap") Map<Long, Integer> operatroundMap, @Param("tenantKey") String tenantKey);
    int updateBatch(@Param("requestId") long requestId, @Param("logIds") List<Long> logIds, @Param("tenantKey") String tenantKey, @Param("p3") int p3, @Param("localDateTime") LocalDateTime localDateTime);

}

package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestAssignedLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RequestAssignedLogDao {

    List<RequestAssignedLogEntity> getAssignedLogByRequestAndNodeId(@Param("requestId") Long requestId, @Param("nodeId") Long nodeId, @Param("user") WeaUser user);
    int insert(@Param("assignedLogs") List<RequestAssignedLogEntity> assignedLogs);
    int insertAssignedLogByOldBatchNumber(@Param("oldBatchNumber") Long oldBatchNumber, @Param("entity") RequestAssignedLogEntity entity);
    List<RequestAssignedLogEntity> getAssignedLogByType(@Param("requestId") Long requestId, @Param("nodeId") Long nodeId, @Param("user") WeaUser user);
    int delAssignedLogByIds(@Param("requestId") Long requestId, @Param("logIds") List<Long> logIds, @Param("user") WeaUser user, @Param("p3") LocalDateTime p3);

}

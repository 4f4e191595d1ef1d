package com.zalmevel.workflow.core.dao.flow.rear;

import com.zalmevel.workflow.common.entity.core.flow.rear.RearApproveLogEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RearApproveLogDao {

    int updateDeleteTypeByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("p2") int p2, @Param("p3") int p3);
    int batchUpdate(@Param("operateConsulEntityList") List<RearApproveLogEntity> operateConsulEntityList);
    int updateDeleteTypeByIds(@Param("requestId") long requestId, @Param("p1") String[] p1, @Param("localDateTime") LocalDateTime localDateTime, @Param("p3") int p3, @Param("tenantKey") String tenantKey);
    int delAddDataByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey, @Param("localDateTime") LocalDateTime localDateTime, @Param("p4") int p4);
    List<RearApproveLogEntity> selectDataByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int hadNeedUpdateData(@Param("requestId") long requestId, @Param("userIds") List<Long> userIds, @Param("tenantKey") String tenantKey);
    int updateDataStatusByReqId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("currentDate") LocalDateTime currentDate, @Param("p3") int p3);
    int updateDataStatusByUser(@Param("requestId") long requestId, @Param("userIds") List<Long> userIds, @Param("tenantKey") String tenantKey, @Param("currentDate") LocalDateTime currentDate, @Param("p4") int p4);
    int batchInsert(@Param("rearApproveLogEntities") List<RearApproveLogEntity> rearApproveLogEntities);
    List<RearApproveLogEntity> selectDataByStatus(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("p2") int p2);

}

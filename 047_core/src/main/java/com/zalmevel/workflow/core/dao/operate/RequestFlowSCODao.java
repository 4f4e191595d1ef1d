package com.zalmevel.workflow.core.dao.operate;

import com.zalmevel.workflow.common.entity.core.flow.RequestSCOLogEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RequestFlowSCODao {

    int delAddDataByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey, @Param("localDateTime") LocalDateTime localDateTime, @Param("p4") int p4);
    List<RequestSCOLogEntity> findListByRequestIdTo(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("searchUserId") long searchUserId);
    int countByRequestIdInt(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<RequestSCOLogEntity> findListByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    int insert(@Param("requestSCOLog") RequestSCOLogEntity requestSCOLog);
    int batchUpdate(@Param("list") List<RequestSCOLogEntity> list);
}

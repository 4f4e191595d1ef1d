package com.zalmevel.workflow.core.dao.flow.limittime;


import com.zalmevel.workflow.common.entity.core.flow.limittime.WfcLimitTimeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface WfcLimitTimeDao {

    int batchUpdateLimitTime(@Param("baseInfoEntities") List<RequestBaseInfoEntity> baseInfoEntities);
    OperateEntity findOneTodoOperate(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    String getLastRemindDateTime(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int hadData(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int updateLastRemindDateTime(@Param("requestId") long requestId, @Param("lastRemindDatetime") String lastRemindDatetime, @Param("tenantKey") String tenantKey, @Param("currentDateTime") LocalDateTime currentDateTime);
    int updateLimitTimeProcessedByRequestId(@Param("requestId") long requestId, @Param("processed") int processed, @Param("currentDate") LocalDateTime currentDate, @Param("tenantKey") String tenantKey);
    List<RequestBaseInfoEntity> getWillLimitTimeRequestInfo(@Param("cstartDate") LocalDateTime cstartDate, @Param("endDate") LocalDateTime endDate);
    List<RequestBaseInfoEntity> getLimitTimeRequestInfo(@Param("requestId") long requestId, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("startDateTime") LocalDateTime startDateTime, @Param("p4") Object p4);
    boolean clearLimitTime(@Param("requestId") long requestId, @Param("workflowId") long workflowId, @Param("currentDate") LocalDateTime currentDate, @Param("tenantKey") String tenantKey);

    int insert(@Param("wfcLimitTimeEntity") WfcLimitTimeEntity wfcLimitTimeEntity);
}

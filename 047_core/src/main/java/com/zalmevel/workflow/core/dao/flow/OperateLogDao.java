package com.zalmevel.workflow.core.dao.flow;


import java.util.ArrayList;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OperateLogDao {

    int countFlowLogByOperateType(@Param("requestId") Long requestId, @Param("operateLogCodes") List<OperateLogCodeEnum> operateLogCodes, @Param("p2") Object p2, @Param("tenantKey") String tenantKey);
    int updateInValidById(@Param("requestId") long requestId, @Param("id") long id, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("localDateTime") LocalDateTime localDateTime);
    List<OperateLogEntity> findLastOperateLog(@Param("requestId") long requestId, @Param("p1") long p1, @Param("backMiddleNodeListIds") List<Long> backMiddleNodeListIds, @Param("tenantKey") String tenantKey);
    int updateDelTypeByRequestId(@Param("requestId") long requestId, @Param("updateTime") LocalDateTime updateTime, @Param("type") int type, @Param("tenantKey") String tenantKey, @Param("preDeleteType") int preDeleteType);
    int insert(@Param("operateLogEntity") OperateLogEntity operateLogEntity);
    List<OperateLogEntity> findByOperateLogIds(@Param("operateLogIds") List<Long> operateLogIds, @Param("tenantKey") String tenantKey);
    OperateLogEntity findByOperateLogId(@Param("batchId") long batchId, @Param("tenantKey") String tenantKey);
    List<OperateLogEntity> findFlowLogByOperateTypeAndAfterTime(@Param("requestId") long requestId, @Param("p1") List<OperateLogCodeEnum> p1, @Param("interventionTime") LocalDateTime interventionTime, @Param("tenantKey") String tenantKey);
    int getOperateLogCountByRequestId(@Param("requestId") long requestId, @Param("userId") long userId, @Param("tenantKey") String tenantKey);
    int countFlowLogByOperateTypeAndNodeId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("operateLogCodes") List<OperateLogCodeEnum> operateLogCodes, @Param("selectMinusOperator") Long selectMinusOperator, @Param("tenantKey") String tenantKey);
    OperateLogEntity findLastMinusOperateLog(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<OperateLogEntity> findFlowLogByOperateType(@Param("requestId") long requestId, @Param("operateLogCodes") List<OperateLogCodeEnum> operateLogCodes, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    int updateWithDrawByRequestId(@Param("requestId") long requestId, @Param("withDrawNodeList") List<String> withDrawNodeList, @Param("recallNodeid") long recallNodeid, @Param("receiveDatetime") LocalDateTime receiveDatetime, @Param("currnetDateTime") LocalDateTime currnetDateTime, @Param("tenantKey") String tenantKey);

}

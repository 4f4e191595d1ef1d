package com.zalmevel.workflow.core.dao.msg;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.message.MsgRelationEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RequestMsgRelationDao {

    List<MsgRelationEntity> findByOperateLogId(@Param("requestId") long requestId, @Param("operateLogIdsTemp") List<Long> operateLogIdsTemp, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findRequestAllOperate(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<RequestLogEntity> findRequestAllRequestLog(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findUnOperateByFromOperateLogId(@Param("operateLogIds") List<Long> operateLogIds, @Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findAllStopAllCancleOperate(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<MsgRelationEntity> findByMsgId(@Param("requestId") long requestId, @Param("msgId") long msgId, @Param("tenantKey") String tenantKey);
    int batchInsert(@Param("list") List<MsgRelationEntity> list);
    long existTodoData(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("logId") long logId, @Param("tenantKey") String tenantKey);

}

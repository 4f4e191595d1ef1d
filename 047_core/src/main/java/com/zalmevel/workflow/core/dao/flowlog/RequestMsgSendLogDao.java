package com.zalmevel.workflow.core.dao.flowlog;

import com.zalmevel.workflow.common.entity.core.flow.log.RequestMsgSendLogEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RequestMsgSendLogDao {

    List<RequestMsgSendLogEntity> getTargetMsgLog(@Param("tenantKey") String tenantKey, @Param("requestId") long requestId);
    List<RequestMsgSendLogEntity> getAllMsgLog(@Param("tenantKey") String tenantKey);
    int insert(RequestMsgSendLogEntity entity);

}

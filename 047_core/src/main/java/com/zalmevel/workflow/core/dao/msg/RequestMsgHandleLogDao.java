package com.zalmevel.workflow.core.dao.msg;

import com.zalmevel.workflow.common.entity.message.MsgHandleLogEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RequestMsgHandleLogDao {

    List<MsgHandleLogEntity> findByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    int batchInsert(@Param("handleLogEntities") List<MsgHandleLogEntity> handleLogEntities);
}

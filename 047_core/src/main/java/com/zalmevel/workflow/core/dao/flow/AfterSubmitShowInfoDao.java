package com.zalmevel.workflow.core.dao.flow;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AfterSubmitShowInfoDao {

    int isAutoApprove(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    LocalDateTime findUserLastOperateateTime(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("currentNodeId") long currentNodeId, @Param("tenantKey") String tenantKey);
    LocalDateTime findUserLastReceiveTime(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("currentNodeId") long currentNodeId, @Param("tenantKey") String tenantKey);

}

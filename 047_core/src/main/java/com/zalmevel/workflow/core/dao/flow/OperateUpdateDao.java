package com.zalmevel.workflow.core.dao.flow;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OperateUpdateDao {

    int recoverIsProcessingByIds(@Param("ids") List<Long> ids);
    int updateCsSignFail(@Param("requestId") Long requestId, @Param("nodeId") Long nodeId, @Param("userId") Long userId, @Param("delOperateIds") List<Long> delOperateIds, @Param("tenantKey") String tenantKey, @Param("now") LocalDateTime now, @Param("p6") boolean p6);
    int updateRemarkByNodeIds(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("ids") List<Long> ids, @Param("currnetDateTime") LocalDateTime currnetDateTime, @Param("tenantKey") String tenantKey);
    void autoApproveFailRestOperate(@Param("requestId") long requestId, @Param("p1") List<Long> p1, @Param("nodeId") Long nodeId, @Param("tenantKey") String tenantKey, @Param("p4") LocalDateTime p4);

}

package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RejectApplyDao {

    int updateDelTypeByRequestIdAndNodeId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("userId") long userId, @Param("localDateTime") LocalDateTime localDateTime, @Param("tenantKey") String tenantKey);
    int updateStausByRequestIdAndNodeId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("localDateTime") LocalDateTime localDateTime, @Param("tenantKey") String tenantKey);
    List<RejectApplyEntity> getReturnApplyEntityByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int updateRejectApplyStatus(@Param("requestId") long requestId, @Param("applyNodeId") long applyNodeId, @Param("satus") int satus, @Param("currenDateTime") LocalDateTime currenDateTime, @Param("tenantKey") String tenantKey);
    List<RejectApplyEntity> getReturnApplyEntityByTime(@Param("requestId") long requestId, @Param("startDateTime") LocalDateTime startDateTime, @Param("endDateTime") LocalDateTime endDateTime, @Param("tenantKey") String tenantKey);
    int hadReturnApply(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<RejectApplyEntity> getReturnApplyByNodeId(@Param("requestId") long requestId, @Param("withDrawNodeId") long withDrawNodeId, @Param("tenantKey") String tenantKey);
    List<RejectApplyEntity> findReturnApplyByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int hadDoneReturnApplyByNodeId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    List<RejectApplyEntity> findRefuseApplyByOperateTime(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("operateDateTime") LocalDateTime operateDateTime, @Param("tenantKey") String tenantKey);
    RejectApplyEntity getReturnApplyEntityByApproveNodeId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);
    int updateApproveNodeId(@Param("requestId") long requestId, @Param("recallNodeid") long recallNodeid, @Param("currentDate") LocalDateTime currentDate, @Param("nodeName") String nodeName, @Param("tenantKey") String tenantKey);
    int insertReturnApply(@Param("rejectApplyEntity") RejectApplyEntity rejectApplyEntity);
    int updateReturnApplyStatus(@Param("requestId") long requestId, @Param("satus") int satus, @Param("currentDatetime") LocalDateTime currentDatetime, @Param("tenantKey") String tenantKey);
    RejectApplyEntity getReturnApplyEntityById(@Param("rejectApplyId") long rejectApplyId, @Param("tenantKey") String tenantKey);

}

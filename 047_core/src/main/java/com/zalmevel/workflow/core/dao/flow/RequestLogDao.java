package com.zalmevel.workflow.core.dao.flow;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogRejectReasonEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;
import com.baomidou.mybatisplus.core.conditions.Wrapper;

@Mapper
public interface RequestLogDao {

    int insert(@Param("logEntity") RequestLogEntity logEntity);
    RequestLogEntity findByRequestLogId(@Param("logId") long logId, @Param("tenantKey") String tenantKey);
    int deleteRequestLogByIdAndDeleteType(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("deleteType") int deleteType, @Param("p3") LocalDateTime p3);
    List<RequestLogEntity> findRequestLogByCommentIds(@Param("allCommentIdList") List<Long> allCommentIdList, @Param("tenantKey") String tenantKey);
    int updateDelTypeByCommentId(@Param("requestId") long requestId, @Param("excludeIdList") List<Long> excludeIdList, @Param("updateTime") LocalDateTime updateTime, @Param("preDeleteType") int preDeleteType, @Param("tenantKey") String tenantKey, @Param("type") int type);
    List<RequestLogEntity> findRequestLogByNodeIdAndLogTypeList(@Param("requestIds") List<Long> requestIds, @Param("logTypes") List<RequestLogTypeEnum> logTypes, @Param("groupType") String groupType, @Param("tenantKey") String tenantKey, @Param("notShowEmpty") boolean notShowEmpty, @Param("showType") int showType, @Param("groupOrderType") int groupOrderType, @Param("nodeList") List<Long> nodeList, @Param("nodescopeType") int nodescopeType);
    List<RequestLogEntity> findLogByCommentIds(@Param("commentIds") List<Long> commentIds, @Param("tenantKey") String tenantKey, @Param("requestId") long requestId);
    List<RequestLogEntity> findRequestLogByWrapper(@Param("queryWrapper") QueryWrapper queryWrapper, @Param("tenantKey") String tenantKey);
    List<RequestLogEntity> getLastLogByUserIdAndRequestIdsAndWorkflowIdS(@Param("page") Page page, @Param("startTime") LocalDateTime startTime, @Param("endTime") LocalDateTime endTime, @Param("tenantKey") String tenantKey, @Param("notShowEmpty") Boolean notShowEmpty, @Param("userId") Long userId, @Param("items") List<Long> items, @Param("inRelation") Boolean inRelation, @Param("type") Integer type);
    List<RequestLogEntity> findAppendLogsById(@Param("logId") Long logId, @Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<RequestLogEntity> findDraftOpinionLogs(@Param("logId") Long logId, @Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    int deleteDraftOpinionLogs(@Param("draftOpinionLogIds") List<Long> draftOpinionLogIds, @Param("tenantKey") String tenantKey);
    List<RequestLogEntity> findOperatorByBatchNumber(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);
    List<RequestLogEntity> findOperateLogByTypeAndId(@Param("requestId") long requestId, @Param("logIds") List<Long> logIds, @Param("tenantKey") String tenantKey);
    int updateLogTypeById(@Param("requestId") long requestId, @Param("logList") List<Long> logList, @Param("tenantKey") String tenantKey, @Param("p3") LocalDateTime p3);
    int updateDelTypeByRequestId(@Param("requestId") long requestId, @Param("logIds") List<Long> logIds, @Param("updateTime") LocalDateTime updateTime, @Param("type") int type, @Param("tenantKey") String tenantKey, @Param("preDeleteType") int preDeleteType);
    List<Long> getNeedFeedBackNodeIds(@Param("requestId") long requestId, @Param("canFeedBackLogTypeCode") List<Integer> canFeedBackLogTypeCode, @Param("tenantKey") String tenantKey);
    int updateFeedBack(@Param("requestId") long requestId, @Param("needFeedBackNodeId") Long needFeedBackNodeId, @Param("p2") int p2, @Param("needUpdateLogType") List<Integer> needUpdateLogType, @Param("p4") LocalDateTime p4, @Param("tenantKey") String tenantKey);
    List<RequestLogEntity> findExceptionRobotNode(@Param("requestId") long requestId, @Param("p1") String p1, @Param("tenantKey") String tenantKey, @Param("messageOne") String messageOne);
    List<RequestLogEntity> findLastLogByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<RequestLogEntity> findOperatorByBatchNumber(@Param("operateLogId") long operateLogId, @Param("tenantKey") String tenantKey);
    RequestLogEntity findUserLastRequestLog(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<Long> getRequestRejectReasonId(@Param("tenantKey") String tenantKey);
    List<RequestLogRejectReasonEntity> getRequestLogByOperateIds(@Param("operateIds") List<Long> operateIds, @Param("tenantKey") String tenantKey);
    RequestLogEntity findUserCurrentSaveLog(@Param("requestId") long requestId, @Param("userCurrentNodeId") long userCurrentNodeId, @Param("userId") long userId, @Param("logTypeEnum") RequestLogTypeEnum logTypeEnum, @Param("tenantKey") String tenantKey);
    List<Long> findAllRequestLogIdByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("operateStartDateTime") LocalDateTime operateStartDateTime);
    int batchUpdateRequestLog(@Param("needUpdateRequestLogs") List<RequestLogEntity> needUpdateRequestLogs);
    int getRequestLogCount(@Param("requestId") long requestId, @Param("viewNodeIdList") List<Long> viewNodeIdList, @Param("sqlWhereAnd") String sqlWhereAnd, @Param("currentTenantKey") String currentTenantKey);
    List<RequestLogEntity> selectRequestLogList(@Param("requestId") long requestId, @Param("viewNodeIdList") List<Long> viewNodeIdList, @Param("startIndex") int startIndex, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy, @Param("sqlWhereAnd") String sqlWhereAnd, @Param("currentTenantKey") String currentTenantKey);
    int findCountByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int updateAllReceivedPersons(@Param("operateLogByTypeAndId") List<RequestLogEntity> operateLogByTypeAndId);
    List<RequestLogEntity> findRequestLogByNodeId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    List<RequestLogEntity> findNewRequestLog(@Param("queryWrapper") QueryWrapper queryWrapper, @Param("tenantKey") String tenantKey);
    RequestLogEntity getRequestLogByOperateId(@Param("p0") Long p0, @Param("tenantKey") String tenantKey);
    int findAllByRequestIdCount(@Param("requestIds") List<Long> requestIds);
    List<RequestLogEntity> findOperatorByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey);
    RequestLogEntity findUserNodeLastRequestLog(@Param("requestId") long requestId, @Param("userId") long userId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    List<RequestLogEntity> pageQuery(@Param("requestId") Long requestId, @Param("page") Page<RequestLogEntity> page, @Param("queryWrapper") QueryWrapper<Map<String, Object>> queryWrapper, @Param("tenantKey") String tenantKey);
    List<Map<String, Object>> getCustomLogTypeCount(@Param("tenantKey") String tenantKey);
    RequestLogEntity getAllReceiver(@Param("requestId") long requestId, @Param("commentId") long commentId, @Param("tenantKey") String tenantKey);
    int deleteRequestLogById(@Param("logId") Long logId, @Param("tenantKey") String tenantKey, @Param("p2") LocalDateTime p2);
    int findnotSeeEachOther(@Param("tenantKey") String tenantKey, @Param("requestId") long requestId);
    int updateRequestLog(@Param("requestLog") RequestLogEntity requestLog);

}

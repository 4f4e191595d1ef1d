/*
 * Maps the comment module's database reads through MyBatis. Each method is bound by name to a
 * mapped statement, and each @Param name becomes a placeholder that statement can use. The queries
 * cover user weights, current nodes, comment pages, request logs, operator rows and log views for
 * one or more requests. Every method takes a tenant key alongside its ids.
 */
package com.zalmevel.workflow.comment.dao;

import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogViewEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestCommentDao {

    @MapKey(value = "requestid")
    Map<Long, Object> getUserTopWeight(@Param("requestIds") List<Long> requestIds, @Param("userId") long userId, @Param("tenantKey") String tenantKey);

    List<CurrentNodeEntity> findCurrentNodeByRequestId(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey);

    List<WfcCommentEntity> pageQuery(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey, @Param("module") String module);

    List<RequestLogEntity> findLogByRequestIds(@Param("commentIds") List<Long> commentIds, @Param("tenantKey") String tenantKey);

    List<OperateEntity> getOperateByRequestIdAndLogId(@Param("requestId") long requestId, @Param("userId") long userId, @Param("logId") long logId, @Param("tenantKey") String tenantKey);

    int findOperateIsProcessed(@Param("requestId") long requestId, @Param("logId") long logId, @Param("userId") long userId, @Param("tenantKey") String tenantKey);

    List<Map<String, Object>> findNodeIdByRequestIdBatchIncludeDelete(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey);

    List<RequestLogViewEntity> findRequestLogViewInfo(@Param("requestId") Long requestId, @Param("nodeId") Long nodeId, @Param("tenantKey") String tenantKey);

    List<OperateEntity> getUserAllOperateOrderByWeight(long requestId, Long loginId, String key);
}

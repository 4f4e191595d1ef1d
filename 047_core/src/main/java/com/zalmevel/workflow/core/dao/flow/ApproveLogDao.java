/*
 * Declares MyBatis statements for automatic-approval log rows: insert, changes keyed by request,
 * node, request-log ids or row ids, and reads by request or user. Every call except insert binds
 * the request id and tenant key alongside its own keys.
 */
package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.autoapprove.RequestApproveLogEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ApproveLogDao {
    int insert(RequestApproveLogEntity requestApproveLogEntity);

    /**
     * This delete takes an update time, so the statement can stamp rows instead of only removing
     * them. The int result is the affected count.
     */
    int deleteByRequestId(@Param("requestId") long requestId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * The Java argument reqLogIds is bound as requestLogIds, and deleteType is set by the caller.
     */
    int updateDeleteTypeByRequestLog(@Param("requestId")long requestId,
        @Param("updateTime")LocalDateTime updateTime, @Param("requestLogIds")List<Long> reqLogIds,
        @Param("tenantKey")String tenantKey, @Param("deleteType")int deleteType);


    int deleteByNodeId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * Returns an empty list, not null, when the user has no rows for the request.
     */
    List<RequestApproveLogEntity> findByUserId(@Param("requestId") long requestId, @Param("userId") long userId, @Param("tenantKey") String tenantKey);

    /**
     * autoProcIsOpen is passed into the SQL as a boolean, so the same request can yield different
     * rows depending on that flag.
     */
    List<RequestApproveLogEntity> findByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("autoProcIsOpen") boolean autoProcIsOpen);

    /**
     * delIds is bound as a list, and true means at least one row was affected.
     */
    boolean deleteById(@Param("requestId")long requestId, @Param("tenantKey")String tenantKey, @Param("delIds")List<Long> delIds, @Param("deleteType")int deleteType, @Param("now")LocalDateTime now);

}

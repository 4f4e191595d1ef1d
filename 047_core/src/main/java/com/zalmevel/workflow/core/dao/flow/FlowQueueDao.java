/*
 * Declares a MyBatis mapper over queue entries keyed by request and node: entries are added, read
 * by request and node, by id or by creation time, removed by id list or by request and node, and
 * rolled back one id at a time. The keys are boxed Longs, so a null reaches the SQL instead of
 * failing with an unboxing error.
 */
package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.FlowQueueEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FlowQueueDao {
	List<Long> findQueue(@Param("requestId") Long requestId, @Param("nodeId") Long nodeId,@Param("tenantKey") String tenantKey);

	FlowQueueEntity findQueueTopOne(@Param("requestId") Long requestId, @Param("nodeId") Long nodeId,@Param("tenantKey") String tenantKey);

	Integer addQueue(FlowQueueEntity flowQueueEntity);

	FlowQueueEntity findQueueById(@Param("id")  Long flowQueueId,@Param("tenantKey") String tenantKey);

	Integer delQueue(@Param("list") List<Long> id, @Param("tenantKey") String tenantKey, @Param("now") LocalDateTime now);

	/**
	 * This is the only method here without a tenantKey, so the caller supplies no tenant filter,
	 * only the time.
	 */
	List<FlowQueueEntity> findQueueByCreateTime(@Param("time") LocalDateTime time);

	Integer delQueueByRequestNodeId(@Param("requestId") Long requestId,@Param("nodeId") Long nodeId, @Param("tenantKey")String tenantKey,@Param("now")LocalDateTime now);

	Integer rollbackQueue(@Param("id")Long id, @Param("tenantKey")String tenantKey, @Param("now")LocalDateTime now);
}

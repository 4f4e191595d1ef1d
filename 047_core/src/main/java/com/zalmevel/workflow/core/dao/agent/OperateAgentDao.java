/*
 * MyBatis mapper for agent (proxy) records that tie operate rows to one another, registered
 * through @Mapper so MyBatis generates the implementation from SQL mapped under the same method
 * names. Each argument reaches that SQL under its @Param name. Most methods also take tenantKey;
 * insert, batchInsert and batchUpdateOperate take only entities. The paged finders take a
 * MyBatis-Plus Page as their first argument, and the other finders return whole lists or single
 * ids. The delete and restore methods take an updateTime value from the caller.
 */
package com.zalmevel.workflow.core.dao.agent;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OperateAgentDao {
	/**
	 * Single-row lookup keyed by request, user, operate id and tenant: MyBatis returns null when
	 * nothing matches and throws TooManyResultsException if the SQL yields more than one row.
	 */
	OperateAgentEntity findAgentByCidAndUser(
			@Param("requestId") long requestId,
			@Param("userId") long userId,
			@Param("operateId") long operateId,
			@Param("tenantKey") String tenantKey);

	/**
	 * The Java argument is named operations but reaches the SQL as agentCIds. The result is an
	 * empty list, not null, when no rows match.
	 */
	List<OperateAgentEntity> findByAgentCIds(
			@Param("requestId") long requestId,
			@Param("agentCIds") List<Long> operations,
			@Param("tenantKey") String tenantKey);

	/**
	 * Mirror of findByAgentCIds: the id list is bound as beAgentCIds, again under a differently
	 * named Java argument.
	 */
	List<OperateAgentEntity> findByBeAgentCIds(
			@Param("requestId") long requestId,
			@Param("beAgentCIds") List<Long> operations,
			@Param("tenantKey") String tenantKey);

	/**
	 * Unlike the two finders above it takes no requestId, so only the id list and tenant reach the
	 * SQL.
	 */
	List<OperateAgentEntity> findAgentCidByBeAgentCIds(
			@Param("beAgentCIds") List<Long> beAgentCIds,
			@Param("tenantKey") String tenantKey);

	/**
	 * The entity's fields are reached in SQL as item.field. The int is MyBatis's affected-row
	 * count, and the method takes no separate tenant argument.
	 */
	int insert(@Param("item") OperateAgentEntity item);

	@Deprecated
	int batchInsert(@Param("itemList") List<OperateAgentEntity> operations);

	/**
	 * Takes AgentOperateEntity items, not OperateAgentEntity, bound as itemList.
	 */
	int batchUpdateOperate(@Param("itemList") List<AgentOperateEntity> operations);

	List<OperateEntity> findNoAgentOperateEntity(Page<Long> page,
			@Param("rangeType") int rangeType,
			@Param("rangeObjectIds") List<Long> rangeObjectIds,
			@Param("userId") long userId,
			@Param("tenantKey") String tenantKey);

	/**
	 * Takes the same filters as findBeAgentOperateEntity apart from the page. agentUserMaps is a
	 * list of column-value maps whose keys are read by the mapped SQL.
	 */
	int countBeAgentOperateEntity(
			@Param("rangeType") int rangeType,
			@Param("rangeObjectIds") List<Long> rangeObjectIds,
			@Param("beAgentUserId") long beAgentUserId,
			@Param("agentUserMaps") List<Map<String, Object>> agentUserMaps,
			@Param("tenantKey") String tenantKey);

	/**
	 * Paged counterpart of countBeAgentOperateEntity with an identical filter list.
	 */
	List<OperateEntity> findBeAgentOperateEntity(Page<Long> page,
			@Param("rangeType") int rangeType,
			@Param("rangeObjectIds") List<Long> rangeObjectIds,
			@Param("beAgentUserId") long beAgentUserId,
			@Param("agentUserMaps") List<Map<String, Object>> agentUserMaps,
			@Param("tenantKey") String tenantKey);

	/**
	 * Same parameter list as findBeAgentOperateEntity, bound under the same names.
	 */
	List<OperateEntity> findAssistantAgentOperateEntity(Page<Long> page,
			@Param("rangeType") int rangeType,
			@Param("rangeObjectIds") List<Long> rangeObjectIds,
			@Param("beAgentUserId") long beAgentUserId,
			@Param("agentUserMaps") List<Map<String, Object>> agentUserMaps,
			@Param("tenantKey") String tenantKey);

	/**
	 * The QueryWrapper is bound as ew, the name MyBatis-Plus uses for wrappers, so the mapped SQL
	 * can splice in the caller-built conditions.
	 */
	List<AgentOperateEntity> findAgentBackList(Page<AgentLogEntity> page,
			@Param("ew") QueryWrapper<Map<String,Object>> queryWrapper,
			@Param("tenantKey") String tenantKey);

	/**
	 * Filters by one request and node plus both the user being represented and the agent user.
	 */
	List<OperateEntity> findBeAgentOperateEntityByRequest(
			@Param("requestId") long requestId,
			@Param("nodeId") long nodeId,
			@Param("beAgentUserId") long beAgentUserId,
			@Param("agentUserId") long agentUserId,
			@Param("tenantKey") String tenantKey);

	/**
	 * Looks up by agent id list only, with no request or user filter.
	 */
	List<OperateEntity> findBeAgentOperateEntityByAgentCids(
			@Param("agentCids") List<Long> agentCids,
			@Param("tenantKey") String tenantKey);

	/**
	 * Same inputs as findBeAgentOperateEntityByAgentCids, bound under the same names.
	 */
	List<OperateEntity> findAssistantAgentOperateEntityByAgentCids(
			@Param("agentCids") List<Long> agentCids,
			@Param("tenantKey") String tenantKey);

	/**
	 * Takes the acting user as userId within one request.
	 */
	List<OperateEntity> findBeAgentByAgenter(
			@Param("requestId") long requestId,
			@Param("userId") long userId,
			@Param("tenantKey") String tenantKey);

	/**
	 * Ids are bound as idList, and updateTime comes from the caller rather than a clock in the
	 * SQL.
	 */
	int deleteWfcOperate(@Param("idList")List<Long> idLongs, @Param("updateTime")LocalDateTime updateTime, @Param("tenantKey")String tenantKey);

	/**
	 * The list is bound under the exact name beAagentIdList, which the mapped SQL must use.
	 */
	int deleteWfcOperateAgent(@Param("beAagentIdList")List<Long> idLongs, @Param("updateTime")LocalDateTime updateTime, @Param("tenantKey")String tenantKey);

	/**
	 * Same pattern as the other deletes, keyed by agentCidList.
	 */
	int deleteWfcOperateAgentByAgentCids(@Param("agentCidList")List<Long> agentCidList,@Param("updateTime") LocalDateTime updateTime, @Param("tenantKey")String tenantKey);

	/**
	 * Shares idList, updateTime and tenantKey with deleteWfcOperate.
	 */
	int backRestOperate(@Param("idList")List<Long> idList, @Param("updateTime")LocalDateTime updateTime, @Param("tenantKey")String tenantKey);

	/**
	 * Narrows by request, agent user and one agent id, and returns every matching link row.
	 */
	List<OperateAgentEntity> findBeAgentByAgentCid(
			@Param("requestId") long requestId,
			@Param("agentUserId") long agentUserId,
			@Param("agentCid") long agentCid,
			@Param("tenantKey") String tenantKey);

	/**
	 * Like findBeAgentByAgenterAndNodeId's sibling finders, but scoped to one node of the request.
	 */
	List<OperateAgentEntity> findBeAgentByAgenterAndNodeId(
			@Param("requestId") long requestId,
			@Param("userId") long userId,
			@Param("nodeId") long nodeId,
			@Param("tenantKey") String tenantKey);

	/**
	 * Returns only the id column as Long values, not whole entities.
	 */
	List<Long> findBeAgentCIdByRequestIdAndNodeId(
			@Param("requestId") long requestId,
			@Param("nodeId") long nodeId,
			@Param("tenantKey") String tenantKey);

	/**
	 * Request-wide variant of findBeAgentCIdByRequestIdAndNodeId without the node filter.
	 */
	List<Long> findBeAgentCIdByRequestId(
			@Param("requestId") long requestId,
			@Param("tenantKey") String tenantKey);
}

/*
 * Declares the MyBatis mapper for reserved mark records. For each method, MyBatis runs the mapped
 * statement named after it and binds the arguments under their @Param names. Records are reached
 * by mark definition and sequence id, by id list, by reserved mark, or through a caller-built
 * QueryWrapper bound as ew. Several lookups and updates come as a plain and a test pair with
 * identical parameters. Most calls take a tenantKey, writes also take a caller-supplied
 * updateTime, and each boolean write returns true when at least one row changed.
 */
package com.zalmevel.workflow.mark.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface MarkReservedDao {

	/**
	 * Yields an empty list rather than null when no row matches, so callers can iterate without a
	 * null check.
	 */
	List<MarkReservedEntity> getMarkReservedBymarkDefId(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

	/**
	 * Single-row result: null when nothing matches, and MyBatis throws TooManyResultsException if
	 * the statement returns two or more rows.
	 */
	MarkReservedEntity getFirstMarkReservedInfo(@Param("markDefId") long markDefId,@Param("markSeqId") long markSeqId, @Param("tenantKey") String tenantKey);

	/**
	 * markSeqId is a primitive long here, so a null sequence id cannot be passed; the test variant
	 * further down takes a boxed Long.
	 */
	List<MarkReservedEntity> getMarkReservedInfoList(@Param("markDefId") long markDefId,@Param("markSeqId") long markSeqId, @Param("tenantKey") String tenantKey);

	boolean updateMarkReservedType(@Param("id") long id, @Param("tenantKey") String tenantKey , @Param("updateTime") LocalDateTime updateTime);

	/**
	 * reservedType is boxed, so a caller may pass null and the statement receives null;
	 * updateMarkReservedType above takes no type at all.
	 */
	boolean updateMarkReservedTypeByIds(@Param("idList") List<Long> idList,@Param("reservedType") Integer reservedType, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	List<MarkReservedEntity> getMarkReservedByworkflowDefSeqId(@Param("markDefId") long markDefId,@Param("markSeqId") long markSeqId, @Param("tenantKey") String tenantKey);

	List<MarkReservedEntity> getTestMarkReservedByworkflowDefSeqId(@Param("markDefId") long markDefId,@Param("markSeqId") long markSeqId, @Param("tenantKey") String tenantKey);

	/**
	 * The filter lives in the ew wrapper and the page object is bound as page; the method below
	 * has the same shape and names a different statement.
	 */
	List<MarkReservedEntity> getMarkReservedLogByList(@Param("page") Page<MarkReservedEntity> objPage, @Param("ew") QueryWrapper<Map<String, Object>> ew);

	List<MarkReservedEntity> getMarkReservedByList(@Param("page") Page<MarkReservedEntity> objPage, @Param("ew") QueryWrapper<Map<String, Object>> ew);

	/**
	 * Returns raw column maps rather than entities, so the keys follow the columns or aliases the
	 * statement selects.
	 */
	List<Map<String, Object>> getMarkReservedListByMarkSeqId(@Param("page") Page<Map<String, Object>> contentPage, @Param("ew") QueryWrapper<Map<String, Object>> ew);

	/**
	 * Primitive long return: if the statement yields null, MyBatis throws a BindingException
	 * instead of returning zero.
	 */
	long getMarkReservedCount(@Param("ew") QueryWrapper<Map<String, Object>> ew);

	/**
	 * Boxed Integer, unlike getMarkReservedCount, so a null result reaches the caller, and
	 * unboxing it directly would throw a NullPointerException.
	 */
	Integer getPublicMarkReservedCount(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

	/**
	 * The entity is bound as markReservedEntity, so the statement reads its fields through that
	 * prefix; no separate tenantKey is passed.
	 */
	boolean addMarkReserved(@Param("markReservedEntity") MarkReservedEntity markReservedEntity);

	boolean addMarkReservedList(@Param("markReservedEntityList") List<MarkReservedEntity> markReservedEntityList);

	@Deprecated
	boolean deleteMarkReservedByMarkDefId(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

	boolean deleteAllMarkReservedByMarkDefId(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	boolean deleteMarkReserved(@Param("markReservedEntity") MarkReservedEntity markReservedEntity);

	boolean deleteMarkReservedList(@Param("idList") List<Long> idList, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	List<MarkReservedEntity> getMarkReservedListByIds(@Param("idList") List<Long> ids, @Param("tenantKey") String tenantKey);

	/**
	 * The Java parameter workflowDefSeqId is bound as markSeqId; ids come back as Integer while
	 * the id-list methods here take List<Long>, so callers widen them before passing them on.
	 */
	List<Integer> getMarkReserveIdsBySeqId(@Param("markSeqId") long workflowDefSeqId, @Param("tenantKey") String tenantKey);

	List<Integer> getTestMarkReserveIdsBySeqId(@Param("markSeqId") long workflowDefSeqId, @Param("tenantKey") String tenantKey);

	List<MarkReservedEntity> getMarkReserveByIdAndMark(@Param("markDefId") long markDefId, @Param("reservedMark") String reservedMark, @Param("tenantKey") String tenantKey);

	List<MarkReservedEntity> getMarkTestReserveByIdAndMark(@Param("markDefId") long markDefId, @Param("reservedMark") String reservedMark, @Param("tenantKey") String tenantKey);

	/**
	 * MyBatis maps statements by method name, so this method and the seven-argument overload near
	 * the end run the same statement; calls through this one bind no reservedType.
	 */
	boolean updateUseByWorkflowId(@Param("markDefId") long markDefId, @Param("reservedMark") String reservedMark, @Param("used") Integer used, @Param("creator") long creator, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	boolean updateTestUseByWorkflowId(@Param("markDefId") long markDefId, @Param("reservedMark") String reservedMark, @Param("used") Integer used, @Param("creator") long creator, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	List<Map<String, Object>> getCodeMaintenanceList(@Param("page") Page<Map<String, Object>> objPage, @Param("ew") QueryWrapper<Map<String, Object>> ew);

	/**
	 * Takes the same wrapper as getCodeMaintenanceList but no page object; its primitive long
	 * return cannot carry a null result.
	 */
	long getCodeMaintenanceListCount(@Param("ew") QueryWrapper<Map<String, Object>> ew);

	List<Map<String, Object>> loadCodeMaintenanceTree(@Param("ew") QueryWrapper<Map<String, Object>> ew, @Param("langId") int langId, @Param("tenantKey") String tenantKey);

	List<Map<String, Object>> getPublicWorkflowTypeInfo(@Param("idList") List<Long> idList, @Param("langId") int langId, @Param("tenantKey") String tenantKey);

	List<Map<String, Object>> getPublicmarkWorkflowInfo(@Param("idList") List<Long> idList, @Param("workflowName") String workflowName, @Param("tenantKey") String tenantKey);

	/**
	 * 测试流程的预留编号 (as getMarkReservedInfoList, for test requests)
	 */
	List<MarkReservedEntity> getTestMarkReservedInfoList(@Param("markDefId") long markDefId, @Param("markSeqId") Long markSeqId, @Param("tenantKey") String tenantKey);

	/**
	 * 预留编号置为已使用
	 */
	boolean updateUsedMarkReservedType(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	/**
	 * As updateUseByWorkflowId, also setting the reserve type (same statement).
	 */
	boolean updateUseByWorkflowId(@Param("markDefId") long markDefId, @Param("reservedMark") String reservedMark, @Param("used") Integer used, @Param("reservedType") int reservedType, @Param("creator") long creator, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	/**
	 * As updateTestUseByWorkflowId, also setting the reserve type (same statement).
	 */
	boolean updateTestUseByWorkflowId(@Param("markDefId") long markDefId, @Param("reservedMark") String reservedMark, @Param("used") Integer used, @Param("reservedType") int reservedType, @Param("creator") long creator, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}

/*
 * MyBatis mapper for timer task records whose methods run statements bound by interface and method
 * name. Every method takes a tenantKey argument except the batch insert and the single-entity
 * update. Reads return single entities, lists or id-and-type maps, and the two list queries take a
 * MyBatis-Plus Page. The discard and execute methods return true when the statement reports at
 * least one affected row.
 */
package com.zalmevel.workflow.engine.pathset.dao.basetask;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.engine.pathset.dto.basetask.WfpBaseTimerTaskListDto;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * BaseTimerTaskDao接口
 */
@Component
@Mapper
public interface BaseTimerTaskDao {

    /**
     * Single-row result: MyBatis returns null when no row matches and throws
     * TooManyResultsException when more than one does, so the SQL must yield at most one task per
     * workflow and tenant.
     */
    WfpBaseTimerTaskEntity selectByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * Same single-row contract, keyed by the task's own id; the primitive long means an id cannot
     * be passed as null.
     */
    WfpBaseTimerTaskEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * The ids list is bound as a collection named ids for the statement to iterate; when no rows
     * match, MyBatis returns an empty list, not null.
     */
    List<WfpBaseTimerTaskEntity> selectAllById(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * Returns every task row the statement selects for one tenant with no paging, so the list
     * grows with the tenant's data.
     */
    List<WfpBaseTimerTaskEntity> selectAllBaseTimerTask(@Param("tenantKey") String tenantKey);

    /**
     * Returns the affected row count; the list is bound under wfpBaseTimerTaskEntities and there
     * is no separate tenantKey argument, so any tenant value the SQL writes can only come from the
     * entities.
     */
    long batchInsertBaseTimerTask(@Param("wfpBaseTimerTaskEntities") List<WfpBaseTimerTaskEntity> wfpBaseTimerTaskEntities);

    /**
     * Binds the entity itself as the parameter object, so the SQL reads its properties by name;
     * the long result is the affected row count, zero meaning nothing matched.
     */
    long updateBaseTimerTask(WfpBaseTimerTaskEntity wfpBaseTimerTaskEntity);


    /**
     * Batch counterpart of the single update, with the list bound under entityList and one
     * tenantKey passed for all rows; returns the row count the statement reports.
     */
    long batchUpdateBaseTimerTask(@Param("entityList") List<WfpBaseTimerTaskEntity> entityList, @Param("tenantKey") String tenantKey);


    /**
     * 查询定时任务列表
     * @param page
     * @param id
     * @param langId
     * @param tenantKey
     * @return
     */
    List<WfpBaseTimerTaskListDto> selecTaskWithId(Page<Map<String, Object>> page,
                                                  @Param("id") long id,
                                                  @Param("langId") int langId,
                                                  @Param("tenantKey") String tenantKey);

    /**
     * 多语言搜索查询定时任务列表
     * @param page
     * @param queryWrapper
     * @param langId
     * @param tenantKey
     * @return
     */
    List<WfpBaseTimerTaskListDto> selectTasksWithMultiLang(Page<Map<String, Object>> page,
                                                           @Param("ew") QueryWrapper<Map<String, Object>> queryWrapper,
                                                           @Param("langId") int langId,
                                                           @Param("tenantKey") String tenantKey);

    /**
     * 查询定时任务
     * @param module
     * @param nowDateTime
     * @param tenantKey
     * @param workflowId
     * @return
     */
    List<WfpBaseTimerTaskEntity> selectAll(@Param("module") int module, @Param("nowDateTime") LocalDateTime nowDateTime,
                                                                  @Param("tenantKey") String tenantKey, @Param("workflowId") long workflowId);

    /**
     * 通过流程id查询
     * @param tenantKey
     * @param module
     * @param workflowIds
     * @return
     */
    List<WfpBaseTimerTaskEntity> selectTasksByWfIds(@Param("tenantKey") String tenantKey, @Param("module") int module, @Param("workflowIds") List<Long> workflowIds);

    /**
     * 获取打开了定时任务的工作流id集合、并返回类型
     * @param tenantKey
     * @param module
     * @return
     */
    List<Map<String,Object>> selectWorkflowIdByTenantKey(@Param("tenantKey") String tenantKey, @Param("module") int module);

    /**
     * 查找记录
     * @param tenantKey
     * @param module
     * @return
     */
    List<WfpBaseTimerTaskEntity> selectTasksByTenantKey(@Param("tenantKey") String tenantKey, @Param("module") int module);

    /**
     * 按流程id批量删除定时任务
     * @param workflowIds
     * @param tenantKey
     * @param updateTime
     */
    boolean batchDiscardTasksByWorkflowIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 单独删除定时任务
     * @param id
     * @param tenantKey
     * @param updateTime
     * @param editor
     */
    boolean discardTaskById(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime, @Param("editor") long editor);

    /**
     * 批量删除定时任务
     * @param ids
     * @param tenantKey
     * @param updateTime
     * @param editor
     */
    boolean batchDiscardTasksByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime, @Param("editor") long editor);

    /**
     * 定时任务执行
     * @param ids
     * @param taskStatus
     * @param tenantKey
     * @param updateTime
     */
    boolean batchExecuteTasksByIds(@Param("ids") List<Long> ids, @Param("taskStatus") int taskStatus, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}

/*
 * Keeps per-user workflow counts. It reads counts for a list of workflow ids, inserts a new count
 * row, adds a given amount to an existing row, and deletes rows for listed history workflow ids.
 * Reads, increments and deletes also bind a module number.
 */
package com.zalmevel.workflow.list.listener.dao.newflow;

import com.zalmevel.workflow.common.entity.list.newflow.WorkflowCountEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 *   初始化常用工作流待办处理Dao
 * </p>
 */
@Mapper
public interface RequestNewFlowUsedTodoDao {
    List<WorkflowCountEntity> getWorkflowCount(@Param("userid") long userid, @Param("workflowidList") List<Long> workflowidList,@Param("tenantKey") String tenantKey, @Param("module")Integer module);
    void addWorkflowCount(@Param("countEntity") WorkflowCountEntity countEntity);
    /**
     * The amount to add is passed apart from the entity, and module is bound separately too.
     */
    void incrementWorkflowCount(@Param("countEntity") WorkflowCountEntity countEntity, @Param("count")long count, @Param("module")Integer module);
    void deleteHistoryWorkflowCount(@Param("userid") long userid, @Param("tenantKey")String tenantKey, @Param("historyWorkflowIdList") List<Long> historyWorkflowidList, @Param("module")Integer module);
}

package com.zalmevel.workflow.list.dao.newflow;

import com.zalmevel.workflow.common.entity.list.newflow.WorkflowCountEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 流程中心常用功能Dao接口
 *
 */
@Mapper
public interface NewFlowUsedTodoDao {
    /**
     * 查询常用流程
     *
     * @param userid
     * @param workflowidList
     * @param tenantKey
     * @param module
     * @return
     */
    List<WorkflowCountEntity> getWorkflowCount(@Param("userid") long userid, @Param("workflowidList") List<Long> workflowidList, @Param("tenantKey") String tenantKey, @Param("module") Integer module);

    /**
     * 保存常用流程
     *
     * @param countEntity
     */
    void addWorkflowCount(@Param("countEntity") WorkflowCountEntity countEntity);

    /**
     * 修改流程使用次数
     *
     * @param countEntity
     * @param count
     * @param module
     */
    void incrementWorkflowCount(@Param("countEntity") WorkflowCountEntity countEntity, @Param("count") long count, @Param("module") Integer module);

    /**
     * 查询常用流程
     *
     * @param userid
     * @param tenantKey
     * @param module    来源模块
     * @return
     */
    List<WorkflowCountEntity> getCommonWorkflow(@Param("userid") long userid, @Param("tenantKey") String tenantKey, @Param("module") Integer module);

    /**
     * 删除当前流程的历史版本流程使用数量统计
     *
     * @param userid
     * @param tenantKey
     * @param historyWorkflowIdList
     * @param module
     */
    void deleteHistoryWorkflowCount(@Param("userid") long userid, @Param("tenantKey") String tenantKey, @Param("historyWorkflowIdList") List<Long> historyWorkflowIdList, @Param("module") Integer module);
}

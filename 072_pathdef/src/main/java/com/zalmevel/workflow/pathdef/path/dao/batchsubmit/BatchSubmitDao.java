/*
 * MyBatis mapper for per-workflow batch-submit settings, plus tenant-wide lists of the workflow
 * ids that have a given option on. selectByCusCondition takes a MyBatis-Plus Page and a
 * QueryWrapper bound as ew, so its filters come from the caller and paging applies when the
 * pagination interceptor is registered.
 */
package com.zalmevel.workflow.pathdef.path.dao.batchsubmit;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p> 表 CRUD操作</p>
 *
 */
@Mapper
public interface BatchSubmitDao {
    /**
     * 删除
     *
     * @param updateTime
     * @param workflowId
     * @param tenantKey
     * @return
     */
    int deleteByWorkflowId(LocalDateTime updateTime, Long workflowId, String tenantKey);

    int insert(WfpBatchSubmitEntity wfpBatchSubmitEntity);

    int insertSelective(WfpBatchSubmitEntity wfpBatchSubmit);

    WfpBatchSubmitEntity selectByWorkflowId(Long workflowId, String tenantKey);

    int updateByPrimaryKeySelective(WfpBatchSubmitEntity record);

    /**
     * 获取所有创建批量提交设置的工作流
     * @param tenantKey
     * @return
     */
    List<Long> getWorkflowIdsThatEnableIsOpen(@Param("tenantKey") String tenantKey);

    /**
     * 获取开启办结待办功能的工作流
     * @param tenantKey
     * @return
     */
    List<Long> getWorkflowIdsThatTurnTodoIsOpen(@Param("tenantKey") String tenantKey);

    /**
     * 获取开启提交办结征询提醒的工作流
     * @param tenantKey
     * @return
     */
    List<Long> getWorkflowIdsThatConsultIsOpen(@Param("tenantKey") String tenantKey);

    /**
     * 根据自定义条件筛选批量提交设置
     * @param page
     * @param ew
     * @return
     */
    List<WfpBatchSubmitEntity> selectByCusCondition(Page<WfpBatchSubmitEntity> page, @Param("ew") QueryWrapper<WfpBatchSubmitEntity> ew);
}

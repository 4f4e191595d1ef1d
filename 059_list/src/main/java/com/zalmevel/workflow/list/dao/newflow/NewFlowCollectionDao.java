package com.zalmevel.workflow.list.dao.newflow;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.list.newflow.WorkflowCollectEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description: 收藏常用功能流程
 */
@Mapper
public interface NewFlowCollectionDao {

    /**
     * 新增收藏工作流
     * @param collectWorkflow
     */
    void addCollectionWorkflow(@Param("collectWorkflow") WorkflowCollectEntity collectWorkflow);

    /**
     * 更新收藏工作流状态
     * @param collectEntity
     */
    void updateWorkflowCollect(@Param("collectEntity") WorkflowCollectEntity collectEntity);
    /**
     * 根据userid和租户key，获取收藏流程
     * @param userid
     * @param tenantKey
     * @return
     */
    List<WorkflowCollectEntity> getCollectWorkflow(@Param("userid") long userid, @Param("tenantKey") String tenantKey);

    /**
     * 根据当前流程的所有版本ID获取收藏流程
     * @param userid
     * @param tenantKey
     * @param allVersionWorkflowId
     * @param page
     * @return
     */
    WorkflowCollectEntity getCollectWorkflowByWorkflowId(@Param("userid")long userid, @Param("tenantKey") String tenantKey, @Param("allVersionWorkflowId") List<Long> allVersionWorkflowId, @Param("page") Page<WorkflowCollectEntity> page);
}

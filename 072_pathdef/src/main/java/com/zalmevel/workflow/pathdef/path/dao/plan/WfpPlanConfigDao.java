package com.zalmevel.workflow.pathdef.path.dao.plan;

import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 计划配置入参Dao层
 *
 **/
@Mapper
public interface WfpPlanConfigDao {

    /**
     * @description 查询配置
     * @param workflowId
     * @param tenantKey
     * @return com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity
     */
    public WfpPlanConfigEntity selectWorkflowPlanConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);
    /**
     * @description 查询配置
     * @param id
     * @return com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity
     */
    public WfpPlanConfigEntity selectWorkflowPlanConfigById(long id);
    /**
     * @description 更新配置
     * @param wfpconfig
     * @return long
     */
    public long updateWfpPlanConfig(WfpPlanConfigEntity wfpconfig);
    /**
     * @description 新增配置
     * @param planConfig
     * @return long
     */
    public long insertWfpPlanConfig(WfpPlanConfigEntity planConfig);
    /**
     * @description 删除配置
     * @param workflowId
     * @param tenantKey
     * @param updateTime
     * @return long
     */

    public long deleteWfpPlanConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
    /**
     * @description 更新流程
     * @param wfpconfig
     * @return long
     */
    public long updateWorkflowPlanSwitch(WfpPlanConfigEntity wfpconfig);

    /**
     * @description 获取所有upload工作流的config配置
     * @param tenantKey
     * @param workflowId
     * @return java.util.List<com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity>
     */
    List<WfpPlanConfigEntity> getWfpPlanConfigEntitys(@Param("tenantKey") String tenantKey, @Param("workflowId") long workflowId, @Param("module") int module);
    /**
     * @description 根据主键获取配置
     * @param id
     * @param tenantKey
     * @return com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity
     */
    WfpPlanConfigEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);
}

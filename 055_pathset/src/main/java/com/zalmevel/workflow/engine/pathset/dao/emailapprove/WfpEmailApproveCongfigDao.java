package com.zalmevel.workflow.engine.pathset.dao.emailapprove;

import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 邮件审批-流程设置
 */
@Mapper
public interface WfpEmailApproveCongfigDao {

    /**
     * 查询邮件审批配置
     *
     * @param workflowId 流程ID
     * @param tenantKey  租户标识
     * @return 已保存的邮件审批配置
     */
    List<WfpEmailApproveEntity> getEmailApproveConfig(@Param("workflowId") long workflowId,
        @Param("tenantKey") String tenantKey);

    /**
     * 查询邮件审批配置（不关联节点表）
     *
     * @param workflowId 流程ID
     * @param tenantKey  租户标识
     * @return 已保存的邮件审批配置
     */
    WfpEmailApproveEntity getEmailApproveDefaultConfig(@Param("workflowId") long workflowId,
        @Param("tenantKey") String tenantKey);

    /**
     * 查询邮件审批配置
     *
     * @param workflowId 流程ID
     * @param nodeId     节点ID
     * @param tenantKey  租户标识
     * @return 已保存的邮件审批配置
     */
    WfpEmailApproveEntity getEmailApproveConfigByNodeId(@Param("workflowId") long workflowId,
        @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 查询邮件审批配置详情
     * @param id
     * @param tenantKey
     * @return
     */
    WfpEmailApproveEntity getEmailApproveConfigById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 批量查询邮件审批配置
     * 
     * @param workflowIds 流程ID
     * @param tenantKey   租户标识
     * @return 结果
     */
    List<WfpEmailApproveEntity> selectByWorkflowIds(@Param("workflowIds") List<Long> workflowIds,
        @Param("tenantKey") String tenantKey);

    /**
     * 批量保存邮件审批配置
     *
     * @param entityList 邮件审批配置
     * @return 结果
     */
    boolean batchAdd(@Param("entityList") List<WfpEmailApproveEntity> entityList);

    /**
     * 更新邮件审批设置
     *
     * @param entity 邮件审批配置
     * @return 结果
     */
    boolean updateBaseSet(@Param("entity") WfpEmailApproveEntity entity);

    /**
     * 更新邮件审批内容-默认
     * 
     * @param entity 流程id & 邮件顶部内容 & 邮件底部内容
     * @return true/false
     */
    boolean updateDefaultContent(@Param("entity") WfpEmailApproveEntity entity);

    /**
     * 批量更新邮件审批配置-节点
     *
     * @param entityList 邮件审批配置
     * @return 结果
     */
    boolean batchUpdateNodeSetByNodeId(@Param("entityList") List<WfpEmailApproveEntity> entityList);

    /**
     * 批量更新邮件审批内容-节点
     *
     * @param entityList 邮件审批配置
     * @return 结果
     */
    boolean batchUpdateContentById(@Param("entityList") List<WfpEmailApproveEntity> entityList);

    /**
     * 根据节点id更新邮件审批内容
     * 
     * @param entity 节点id & 邮件顶部内容 & 邮件底部内容
     * @return true/false
     */
    boolean updateContentByNodeId(@Param("entity") WfpEmailApproveEntity entity);

    /**
     * 批量删除邮件审批配置
     *
     * @param updateTime 更新时间
     * @param nodeids    节点ID集合
     * @param workflowId 流程
     * @param tenantKey  租户
     * @return 结果
     */
    boolean deleteNodeSetByNodeIds(@Param("updateTime") LocalDateTime updateTime, @Param("nodeids") List<Long> nodeids,
        @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

}

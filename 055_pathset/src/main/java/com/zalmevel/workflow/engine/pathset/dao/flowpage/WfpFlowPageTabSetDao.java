package com.zalmevel.workflow.engine.pathset.dao.flowpage;

import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.tab.dto.WfpFlowPageDto;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpFlowPageTabEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
* 路由设置 - wfp_flow_page_tab_set数据访问层
*/
@Mapper
public interface WfpFlowPageTabSetDao {

    /**
     * 新增数据(批量)
     *
     * @param entityList 实例对象
     * @return 影响行数
     */
    int batchInsert(List<WfpFlowPageTabEntity> entityList);

    /**
     * 通过自定义流程标签ID查询单条数据
     *
     * @param id 主键
     * @return 实例对象
     */
    WfpFlowPageTabEntity queryById(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    /**
     * 新增数据
     *
     * @param entity 实例对象
     * @return 影响行数
     */
    int insert(WfpFlowPageTabEntity entity);

    /**
     * 修改数据
     *
     * @param entity 实例对象
     * @return 影响行数
     */
    int update(WfpFlowPageTabEntity entity);

    /**
     * 根据流程id查询数据
     *
     * @param workflowId 流程id
     * @return 对象列表
     */
    List<WfpFlowPageTabEntity> selectByWorkflowId(@Param("workflowId") Long workflowId,
        @Param("tenantKey") String tenantKey);

    /**
     * 根据流程ID查询单据标签以及对应地址信息
     *
     * @param workflowId 工作流id
     * @param tenantKey  租户key
     * @return 单据标签以及对应地址信息
     */
    List<WfpFlowPageDto> selectFlowPageDtoByWorkflowId(@Param("workflowId") Long workflowId,
        @Param("tenantKey") String tenantKey);

    /**
     * 根据租户key查询数据
     *
     * @return 对象列表
     */
    List<WfpFlowPageTabEntity> selectByTenantKey(String tenantKey);

    /**
     * 根据流程ID删除路由数据
     *
     * @param workflowId 工作流id
     * @param tenantKey  租户key
     * @return 删除成功的个数
     */
    int deleteByTenantKeyAndWfId(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据租户key删除路由数据
     *
     * @param tenantKey 租户key
     * @return 删除成功的个数
     */
    int deleteByTenantKey(String tenantKey);

    /** Marks the rows of the given ids deleted. */
    int deleteByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据租户key查询基础设置信息
     *
     * @param tenantKey 租户key
     * @return 基础设置信息
     */
    WfpApplyBaseSetEntity getBaseSetInfo(String tenantKey);

    /**
     * 批量删除自定义标签
     *
     * @param customTabIds 自定义标签ids
     * @param tenantKey    租户key
     * @return 影响行数
     */
    int deleteCustomTab(@Param("customTabIds") List<Long> customTabIds,
        @Param("tenantKey") String tenantKey);

    /**
     * 批量获取自定义标签配置标签
     * 
     * @param tabConfigIds 标签ids
     * @param tenantKey
     * @return
     */
    List<WfpFlowPageTabEntity> batchGetCustomTabConfigs(@Param("tabConfigIds") List<Long> tabConfigIds,
        @Param("tenantKey") String tenantKey);

}

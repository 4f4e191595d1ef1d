package com.zalmevel.workflow.pathdef.path.dao.basenote;

import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseNoteMsgEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p> 表 CRUD操作</p>
 *
 */
@Mapper
public interface BaseNoteMsgDao {
    /**
     * 获取流程解释
     * @param id
     * @param tenantKey
     * @return
     */
    WfpBaseNoteMsgEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 通过工作流id列表获取流程解释设置
     * @param workflowIds
     * @param tenantKey
     * @return
     */
    List<WfpBaseNoteMsgEntity> selectByWorkflowIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

    /**
     * 获取流程设了流程解释的流程id列表
     * @param tenantKey
     * @return
     */
    List<Long> selectWorkflowIds(@Param("tenantKey") String tenantKey);

    /**
     * 通过工作流id获取流程解释设置
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<WfpBaseNoteMsgEntity> selectByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 新建流程解释
     * @param baseNoteMsgEntity
     * @return
     */
    boolean insert(WfpBaseNoteMsgEntity baseNoteMsgEntity);

    /**
     * 根据id更新流程解释
     * @param baseNoteMsgEntity
     * @return
     */
    boolean updateById(WfpBaseNoteMsgEntity baseNoteMsgEntity);

    /**
     * 删除流程解释
     * @param id
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean deleteById(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据工作流id删除流程解释设置
     * @param workflowId
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean deleteByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据工作流和模块Id删除流程解释设置
     * @param workflowId
     * @param module
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean deleteByWorkflowIdAndModule(@Param("workflowId") long workflowId, @Param("module") int module, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}

package com.zalmevel.workflow.pathdef.path.dao.remind;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfpRemindContentDao {
    /**
     * 根据流程id和类型查询
     * @param worklfowId
     * @param contentType
     * @return
     */
    List<WfpRemindContentEntity> selectByWorkflowIdAndcontentType(@Param("workflowId")Long worklfowId, @Param("contentType")String contentType, @Param("tenantKey") String tenantKey);

    /**
     * 根据流程id查询
     * @param workflowId
     * @param scence
     * @param tenantKey
     * @return
     */
    List<WfpRemindContentEntity> selectByWorkflowId(@Param("workflowId") Long workflowId, @Param("scence")String scence,@Param("tenantKey") String tenantKey);

    /**
     * 批量插入修改提醒内容
     * @param remindContentEntitys
     * @return
     */
    int batchInsert(@Param("records") List<WfpRemindContentEntity> remindContentEntitys);

    /**
     * 根据流程id批量删除
     * @param workflowId
     * @return
     */
    int batchDeleteByWorkflowId(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据流程节点id查询节点内操作提醒
     * @param workflowId
     * @param nodeId
     * @param contentType
     * @param tenantKey
     * @return
     */
    List<WfpRemindContentEntity> getContentsByNodeIdAndcontentType(@Param("workflowId") Long workflowId, @Param("nodeId") Long nodeId, @Param("contentType") String contentType,  @Param("tenantKey") String tenantKey);

    /**
     * 根据流程节点id批量删除提醒内容
     * @param workflowId
     * @param nodeId
     * @return
     */
    int batchDeleteByNodeId(@Param("workflowId") Long workflowId, @Param("nodeId") Long nodeId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据流程id和contentType批量删除
     * @param workflowId
     * @param contentType
     * @return
     */
    int batchDeleteByWfIdAndContentType(@Param("workflowId") Long workflowId, @Param("contentType") String contentType, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据节点id和contentType批量删除
     * @param workflowId
     * @param nodeId
     * @param contentType
     * @param tenantKey
     * @param updateTime
     * @param is_custom
     * @return
     */
    int batchDeleteByNodeIdAndContentType(@Param("workflowId") Long workflowId,
                                          @Param("nodeId") Long nodeId,
                                          @Param("contentType") String contentType,
                                          @Param("tenantKey") String tenantKey,
                                          @Param("updateTime") LocalDateTime updateTime,
                                          @Param("scence") int is_custom);

    /**
     * 根据id查询提醒内容设置
     * @param id
     * @param tenantKey
     * @return
     */
    WfpRemindContentEntity queryById(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    /**
     * 根据id删除提醒内容
     * @param id
     * @param updateTime
     * @return
     */
    int deleteById(@Param("id") Long id, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 新增提醒内容
     * @param entity
     * @return
     */
    int insert(WfpRemindContentEntity entity);

    /**
     * 更新提醒内容
     * @param entity
     * @return
     */
    int update(WfpRemindContentEntity entity);

    /**
     * 根据workflowid批量删除提醒设置
     * @param deleteTime
     * @param workflowIds
     * @param tenantKey
     * @return
     */
    boolean deleteByWorkflowIds(@Param("deleteTime") LocalDateTime deleteTime, @Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据workflowid批量查询提醒设置（同时包含流程级和节点级提醒设置）
     * @param workflowIds
     * @param tenantKey
     * @return
     */
    List<WfpRemindContentEntity> selectByWorkflowIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据contentType批量查询应用级提醒设置
     * @param contentType
     * @param tenantKey
     * @return
     */
    List<WfpRemindContentEntity> selectApplyConfig(@Param("contentType") String contentType, @Param("tenantKey") String tenantKey);

    /**
     * 查询应用级提醒总数
     * @param tenantKey
     * @return
     */
    long selectApplyTotal(@Param("tenantKey") String tenantKey);

    /**
     * 分页查询应用级提醒设置
     * @param page
     * @param queryWrapper
     * @return
     */
    List<WfpRemindContentEntity> selectByCusCondition(Page<WfpRemindContentEntity> page, @Param("ew") QueryWrapper<WfpRemindContentEntity> queryWrapper);

    /**
     * 根据ids批量删除
     * @param ids
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean deleteByIds(@Param("ids") List<Long> ids,@Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 查询所有应用级提醒内容
     * @param tenantKey
     * @return
     */
    List<WfpRemindContentEntity> selectAllApplyConfig(@Param("tenantKey") String tenantKey);

}

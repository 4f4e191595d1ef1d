package com.zalmevel.workflow.pathdef.pathnode.dao.receiver;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 接收者范围主表 dao
 */
@Component
@Mapper
public interface ReceiverRangeDao {

    /**
     * Single-row lookup by id within the tenant. The result is null when nothing matches, and more
     * than one matching row makes MyBatis throw.
     */
    WfpReceiverRangeEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 获取节点范围范围
     * @param workflowId
     * @param nodeId
     * @param scene
     * @param tenantKey
     * @return
     */
    WfpReceiverRangeEntity getRangeInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("scene") int scene, @Param("tenantKey") String tenantKey);

    /**
     * 批量查询节点范围范围
     * @param workflowId
     * @param nodeIds
     * @param scene
     * @param tenantKey
     * @return
     */
    List<WfpReceiverRangeEntity> getByNodeIds(@Param("workflowId") long workflowId, @Param("nodeIds") List<Long> nodeIds, @Param("scene") int scene, @Param("tenantKey") String tenantKey);

    /**
     * 新增节点范围
     *
     * @param entity 节点范围实体
     * @return 操作结果
     */
    boolean addRangeInfo(WfpReceiverRangeEntity entity);

    /**
     * 修改节点范围
     *
     * @param entity 节点范围实体
     * @return 操作结果
     */
    boolean updateRangeInfo(WfpReceiverRangeEntity entity);

    /**
     * 根据id删除节点范围
     *
     * @param id 节点范围id
     * @param tenantKey
     * @return 操作结果
     */
    boolean deleteById(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 删除接收范围
     *
     * @param workflowId
     * @param nodeId
     * @param scene
     * @param tenantKey
     * @return 删除结果
     */
    boolean deleteRangeInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("scene") int scene, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 批量删除接收范围
     *
     * @param workflowId
     * @param nodeIds
     * @param scene
     * @param tenantKey
     * @return 删除结果
     */
    boolean deleteByNodeIds(@Param("workflowId") long workflowId, @Param("nodeIds") List<Long> nodeIds, @Param("scene") int scene, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据流程id和节点id获得所有的接收范围
     * @param workflowId
     * @param nodeId
     * @param tenantKey
     * @return
     */
    List<WfpReceiverRangeEntity> getByWfIdAndNodeId(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * Returns ids only, for every node of the workflow in the given scene, with no node filter.
     * Pass the result to selectByIds to load the entities.
     */
    List<Long> selectIdsByWfIdAndScene(@Param("workflowId") long workflowId, @Param("scene") int scene, @Param("tenantKey") String tenantKey);

    /**
     * 根据一组id查询节点接收范围
     * @param ids
     * @param tenantKey
     * @return
     */
    List<WfpReceiverRangeEntity> selectByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 批量插入节点范围信息
     *
     * @param entityList
     *            节点新增信息集合
     * @return 操作结果
     */
    boolean batchInsert(@Param("entityList") List<WfpReceiverRangeEntity> entityList);
}

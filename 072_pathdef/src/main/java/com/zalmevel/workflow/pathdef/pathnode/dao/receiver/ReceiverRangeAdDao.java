package com.zalmevel.workflow.pathdef.pathnode.dao.receiver;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeAdEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 接收者范围高级参数 dao
 */
@Component
@Mapper
public interface ReceiverRangeAdDao {

    /**
     * 获取节点高级参数
     *
     * @param workflowId
     * @param nodeId
     * @param scene
     * @param tenantKey
     * @return
     */
    List<WfpReceiverRangeAdEntity> getRangeInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("scene") int scene, @Param("tenantKey") String tenantKey);

    /**
     * 批量查询节点高级参数
     *
     * @param workflowId
     * @param nodeIds
     * @param scene
     * @param tenantKey
     * @return
     */
    List<WfpReceiverRangeAdEntity> getByNodeIds(@Param("workflowId") long workflowId, @Param("nodeIds") List<Long> nodeIds, @Param("scene") int scene, @Param("tenantKey") String tenantKey);

    /**
     * 新增节点高级参数
     *
     * @param entity 节点范围实体
     * @return 节点范围id
     */
    long addRangeInfo(WfpReceiverRangeAdEntity entity);

    /**
     * 修改节点高级参数
     *
     * @param entity 节点范围实体
     * @return 操作结果
     */
    boolean updateRangeInfo(WfpReceiverRangeAdEntity entity);

    /**
     * 根据id删除节点高级参数
     *
     * @param id 节点高级参数id
     * @param tenantKey
     * @return 操作结果
     */
    boolean deleteById(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 分页查询节点高级参数
     *
     * @param page
     * @param ew
     * @return
     */
    List<Map<String, Object>> getRangeInfoList(Page<Map<String, Object>> page, @Param(Constants.WRAPPER)QueryWrapper<Map<String, Object>> ew);
    /**
     * 根据id批量删除
     * @param ids
     * @param tenantKey
     * @return
     */
    boolean deleteBatchByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据节点id批量删除
     * @param workflowId
     * @param nodeIds
     * @param scene
     * @param tenantKey
     * @return
     */
    boolean deleteByNodeIds(@Param("workflowId") long workflowId, @Param("nodeIds") List<Long> nodeIds, @Param("scene") int scene, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 批量插入高级参数
     *
     * @param entityList
     *            高级参数新增信息集合
     * @return 操作结果
     */
    boolean batchInsert(@Param("entityList") List<WfpReceiverRangeAdEntity> entityList);

    /**
     * 根据commonId查询高级参数
     * @param commonId
     * @param tenantKey
     * @return
     */
    List<WfpReceiverRangeAdEntity> selectByCommonId(@Param("commonId") long commonId, @Param("tenantKey") String tenantKey);

    /**
     * 根据commonId批量删除节点高级参数
     *
     * @param commonId 高级参数commonId
     * @param tenantKey
     * @param updateTime 记录修改时间
     * @return 操作结果
     */
    boolean deleteByCommonId(@Param("commonId") long commonId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}

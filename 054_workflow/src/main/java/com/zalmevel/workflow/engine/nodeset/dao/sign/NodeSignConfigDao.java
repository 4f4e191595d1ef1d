package com.zalmevel.workflow.engine.nodeset.dao.sign;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description: 节点签章配置Dao
 */
@Mapper
public interface NodeSignConfigDao {
    /**
     * 添加签章配置
     *
     * @param wfpNodeSignConfigEntity
     * @return
     */
    long addSignConfig(WfpNodeSignConfigEntity wfpNodeSignConfigEntity);

    /**
     * 获取签章配置
     *
     * @param workflowId
     * @param nodeId
     * @param tenantKey
     * @return
     */
    WfpNodeSignConfigEntity getSignConfig(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 获取签章配置
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<WfpNodeSignConfigEntity> getSignConfigList(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 更新签章配置
     *
     * @param wfpNodeSignConfigEntity
     * @return
     */
    long updateSignConfig(WfpNodeSignConfigEntity wfpNodeSignConfigEntity);

    /**
     * 删除签章配置信息
     *
     * @param workflowId
     * @param nodeId
     * @param tenantKey
     * @return
     */
    boolean deleteSignConfig(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);


    /**
     * Fetches the signature configs of several nodes of one workflow in one query, each scoped to
     * the tenant key. The sync methods below each take a wrapper ("ew", the MyBatis-Plus name)
     * that picks which rows get the entity's values. Each one copies a single group of settings
     * (basic, input, view list, view range or feedback), so syncing all groups takes a call to
     * each.
     */
    List<WfpNodeSignConfigEntity> getBatchSignConfig(@Param("workflowId") long workflowId, @Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);

    /**
     * 获取已有设置的节点id
     *
     * @param ew
     * @return
     */
    List<Long> getHasSetNodeIdList(@Param("ew") QueryWrapper<Map<String, Object>> ew);

    /**
     * 签章配置：基本设置同步
     *
     * @param wfpNodeSignConfigEntity
     * @param ew
     */
    void syncSet(@Param("wfpNodeSignConfigEntity") WfpNodeSignConfigEntity wfpNodeSignConfigEntity, @Param("ew") QueryWrapper<Map<String, Object>> ew);

    /**
     * 签章配置：输入设置同步
     *
     * @param wfpNodeSignConfigEntity
     * @param ew
     */
    void syncInputSet(@Param("wfpNodeSignConfigEntity") WfpNodeSignConfigEntity wfpNodeSignConfigEntity, @Param("ew") QueryWrapper<Map<String, Object>> ew);

    /**
     * 签章配置：读取列表查看设置同步
     *
     * @param wfpNodeSignConfigEntity
     * @param ew
     */
    void syncViewListSet(@Param("wfpNodeSignConfigEntity") WfpNodeSignConfigEntity wfpNodeSignConfigEntity, @Param("ew") QueryWrapper<Map<String, Object>> ew);

    /**
     * 签章配置：读取范围查看设置同步
     *
     * @param wfpNodeSignConfigEntity
     * @param ew
     */
    void syncViewRangeSet(@Param("wfpNodeSignConfigEntity") WfpNodeSignConfigEntity wfpNodeSignConfigEntity, @Param("ew") QueryWrapper<Map<String, Object>> ew);

    /**
     * 签章配置：读取签章反馈设置同步
     *
     * @param wfpNodeSignConfigEntity
     * @param ew
     */
    void syncFeedbackSet(@Param("wfpNodeSignConfigEntity") WfpNodeSignConfigEntity wfpNodeSignConfigEntity, @Param("ew") QueryWrapper<Map<String, Object>> ew);
}

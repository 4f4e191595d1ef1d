package com.zalmevel.workflow.engine.nodeset.dao.sign;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description: 自由节点签章配置Dao
 */
@Mapper
public interface FreeNodeSignConfigDao {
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
     * Fetches the free-node signature configs of several nodes of one workflow in a single query
     * instead of one getSignConfig call per node. This mapper has the same methods as
     * NodeSignConfigDao but is a separate mapper.
     */
    List<WfpNodeSignConfigEntity> getBatchFreeSignConfig(@Param("workflowId") long workflowId, @Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);
}

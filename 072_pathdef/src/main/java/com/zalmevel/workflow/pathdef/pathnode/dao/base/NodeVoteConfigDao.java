package com.zalmevel.workflow.pathdef.pathnode.dao.base;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 节点投票配置
 *
 */
@Mapper
public interface NodeVoteConfigDao {
	
    /**
     * 
     * @Description 获取节点投票配置
     *
     * @param nodeId
     * @param tenantKey
     * @return
     * WfpNodeVoteConfigEntity
     */
    WfpNodeVoteConfigEntity getNodeVoteConfig(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 
     * @Description 保存节点投票配置
     *
     * @param nodeVoteConfig
     * @return long
     */
    long addNodeVoteConfig(WfpNodeVoteConfigEntity nodeVoteConfig);

    /**
     * @Description 更新节点投票配置
     *
     * @param nodeVoteConfig
     * @return long
     */
    long updateNodeVoteConfig(WfpNodeVoteConfigEntity nodeVoteConfig);

    /**
     * 
     * @Description 删除节点投票配置
     *
     * @param nodeId
     * @param tenantKey
     * @return
     * long
     */
    long deleteNodeVoteConfig(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

}

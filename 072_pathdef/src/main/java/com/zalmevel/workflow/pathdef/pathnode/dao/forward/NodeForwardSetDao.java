/*
 * MyBatis mapper for a node's forward setting, keyed by node id and tenant key, plus a sync write
 * and a node-id listing that filter by a MyBatis-Plus QueryWrapper bound as ew.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.forward;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface NodeForwardSetDao {

    long addNodeForwardSet(WfpNodeForwardSetEntity nodeForwardSetEntity);

    public WfpNodeForwardSetEntity getNodeForwardSet(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    public long updateNodeForwardSet(WfpNodeForwardSetEntity nodeForwardSetEntity);

    long deleteNodeForwardSet(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * Besides the entity and the ew conditions, the statement receives a syncRanges string, which
     * the mapping reads under that name.
     */
    void syncSet(@Param("nodeForwardSetEntity") WfpNodeForwardSetEntity wfpNodeForwardSetEntity,@Param("syncRanges") String syncRanges, @Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    List<Long> getHasSetNodeIdList(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);
}

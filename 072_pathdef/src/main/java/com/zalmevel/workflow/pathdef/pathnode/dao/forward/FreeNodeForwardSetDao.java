/*
 * MyBatis mapper for a node's forward setting in the free variant, with lookup and delete keyed by
 * node id and tenant key alone.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.forward;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FreeNodeForwardSetDao {

    long addNodeForwardSet(WfpNodeForwardSetEntity nodeForwardSetEntity);

    /**
     * Returns a single entity, so more than one matching row makes MyBatis throw.
     */
    public WfpNodeForwardSetEntity getNodeForwardSet(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    public long updateNodeForwardSet(WfpNodeForwardSetEntity nodeForwardSetEntity);

    long deleteNodeForwardSet(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

}

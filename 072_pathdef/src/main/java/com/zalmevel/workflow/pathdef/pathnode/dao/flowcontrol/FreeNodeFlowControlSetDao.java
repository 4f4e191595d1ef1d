/*
 * MyBatis mapper for per-node flow-control settings in the free variant: insert, a single lookup
 * by workflow, node and tenant, a list of every setting in a workflow, update and delete.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FreeNodeFlowControlSetDao {

    public long addFlowControlSet(WfpNodeFlowControlEntity nodeFlowControlEntity);

    public WfpNodeFlowControlEntity getFlowControlSet(@Param("workflowId")long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    public List<WfpNodeFlowControlEntity> getFlowControlSetList(@Param("workflowId")long workflowId, @Param("tenantKey") String tenantKey);

    public long updateFlowControlSet(WfpNodeFlowControlEntity nodeFlowControlEntity);

    /**
     * Returns the count MyBatis reports for the delete, which is zero when no row matches.
     */
    long deleteFlowControlSet(@Param("workflowId")long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

}

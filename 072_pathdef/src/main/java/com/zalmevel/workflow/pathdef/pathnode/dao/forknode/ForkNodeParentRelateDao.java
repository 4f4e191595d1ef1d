/*
 * MyBatis mapper for the rows that link fork nodes to their parent group and parent branch start,
 * scoped by tenant key. Writes come in batches of entities or node-id lists. Reads fetch all links
 * of a workflow, the links of one node, or the children of one parent group.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.forknode;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.forknode.WfpForkNodeParentRelateEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ForkNodeParentRelateDao {

    boolean batchAdd(@Param("entityList") List<WfpForkNodeParentRelateEntity> forkNodeParentRelateEntityList);

    boolean batchUpdate(@Param("entityList") List<WfpForkNodeParentRelateEntity> forkNodeParentRelateEntityList);

    List<WfpForkNodeParentRelateEntity> getForkNodeParentRelateList(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * Returns a list even though it is keyed by a single node id.
     */
    List<WfpForkNodeParentRelateEntity> getForkNodeParentRelate(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    List<WfpForkNodeParentRelateEntity> getForkChildGroupIdRelate(@Param("workflowId") long workflowId, @Param("parentGroupId") long parentGroupId, @Param("tenantKey") String tenantKey);

    boolean batchDelete(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);

    /**
     * The caller passes the update time as updateTime, and that one value applies to every node id
     * in the list.
     */
    boolean batchUpdateParentGroupId(@Param("nodeIds") List<Long> nodeIds, @Param("parentGroupId") Long parentGroupId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime nowLocalDateTime);

    boolean batchUpdateParentBranchStart(@Param("nodeIds") List<Long> nodeIds, @Param("parentBranchStart") Long parentBranchStart, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime now);

}

/*
 * Offers the same operations as ForkNodeParentRelateDao in the free variant. The workflow-wide
 * reads are keyed by request id instead of workflow id, while the node-level reads and the batch
 * writes keep node ids and tenant key.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.forknode;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.forknode.WfpForkNodeParentRelateEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FreeForkNodeParentRelateDao {

    boolean batchAdd(@Param("entityList") List<WfpForkNodeParentRelateEntity> forkNodeParentRelateEntityList);

    boolean batchUpdate(@Param("entityList") List<WfpForkNodeParentRelateEntity> forkNodeParentRelateEntityList);

    /**
     * Fetches every fork link stored for one request.
     */
    List<WfpForkNodeParentRelateEntity> getForkNodeParentRelateList(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<WfpForkNodeParentRelateEntity> getForkNodeParentRelate(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * Returns the children of one parent group, limited to the given request.
     */
    List<WfpForkNodeParentRelateEntity> getForkChildGroupIdRelate(@Param("requestId") long requestId, @Param("parentGroupId") long parentGroupId, @Param("tenantKey") String tenantKey);

    boolean batchDelete(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);

    boolean batchUpdateParentGroupId(@Param("nodeIds") List<Long> nodeIds, @Param("parentGroupId") Long parentGroupId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime nowLocalDateTime);

    /**
     * As with the group-id update, updateTime comes from the caller and is shared by every node id
     * in the batch.
     */
    boolean batchUpdateParentBranchStart(@Param("nodeIds") List<Long> nodeIds, @Param("parentBranchStart") Long parentBranchStart, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime now);

}

/*
 * MyBatis mapper for empty-handle settings in the free variant, with insert, lookup, update and
 * delete but no switch update or node-id listing.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FreeEmptyHandleDao {

    public long addEmptyHandleSetInfo(WfpEmptyHandleEntity emptyHandleEntity);

    /**
     * The lookup is keyed by node and tenant only, while the delete below also needs the workflow
     * id.
     */
    public WfpEmptyHandleEntity getEmptyHandleSetInfo(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    public long updateEmptyHandleSetInfo(WfpEmptyHandleEntity emptyHandleEntity);

    boolean deleteEmptyHandleSetInfo(@Param("workflowId") long workflowId, @Param("nodeId")long nodeId, @Param("tenantKey")String tenantKey);

}

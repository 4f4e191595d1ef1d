/*
 * MyBatis mapper for per-node empty-handle settings: an insert, a lookup, two kinds of update and
 * a delete, each scoped by workflow id, node id and tenant key, plus a list of node ids in a
 * workflow.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface EmptyHandleDao {

    public long addEmptyHandleSetInfo(WfpEmptyHandleEntity emptyHandleEntity);

    public WfpEmptyHandleEntity getEmptyHandleSetInfo(@Param("workflowId")long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    public long updateEmptyHandleSetInfo(WfpEmptyHandleEntity emptyHandleEntity);

    public long updateEmptyHandleSwitch(WfpEmptyHandleEntity emptyHandleEntity);

    /**
     * MyBatis turns the delete's affected row count into this boolean, so false means no row
     * matched.
     */
    boolean deleteEmptyHandleSetInfo(@Param("workflowId")long workflowId, @Param("nodeId")long nodeId, @Param("tenantKey")String tenantKey);

    List<Long> getHasEmptyHandleSetNodeIdList(@Param("workflowId")long workflowId, @Param("tenantKey")String tenantKey);

}

/*
 * Declares MyBatis mapper calls that insert, read, update and delete a node's delete settings.
 * Reads and deletes find the row by workflowId and nodeId together, plus tenantKey.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface NodeDeleteSetDao {

    long addNodeDeleteSetInfo(WfpNodeDeleteEntity entity);
    /**
     * 获取节点的删除设置
     */
    WfpNodeDeleteEntity getNodeDeleteSetInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    long updateNodeDeleteSetInfo(WfpNodeDeleteEntity entity);

    /**
     * Returns true when the statement removed at least one row.
     */
    boolean deleteNodeDeleteSetInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
}

/*
 * MyBatis mapper for request-import settings of a workflow node. Insert and update take the entity
 * whole, while read and delete find the row by workflowId, nodeId and tenantKey.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRequestImportEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface NodeRequestImportSetDao {

    long insertNodeRequestImportSetInfo(WfpNodeRequestImportEntity nodeRequestImportEntity);

    /**
     * Single-entity return: MyBatis gives null when no row matches and throws when more than one
     * does.
     */
    WfpNodeRequestImportEntity getNodeRequestImportSetInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    long updateNodeRequestImportSetInfo(WfpNodeRequestImportEntity nodeRequestImportEntity);

    boolean deleteNodeRequestImportSetInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
}

package com.zalmevel.workflow.pathdef.pathnode.dao.nodetitle;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle.WfpNodeTitleEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Mirrors FreeNodeTitleSetDao method for method over the same WfpNodeTitleEntity. Lookups and
 * deletes take workflowId, nodeId and tenantKey together.
 */
@Mapper
public interface NodeTitleSetDao {

    /**
     * 新增节点标题设置
     * 
     * @param nodeTitleEntity
     * @return
     */
    long addNodeTitleSet(WfpNodeTitleEntity nodeTitleEntity);

    /**
     * 查询节点标题设置
     * 
     * @param workflowId
     * @param nodeId
     * @return
     */
    WfpNodeTitleEntity getNodeTitleSet(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 修改节点标题设置
     * 
     * @param nodeTitleEntity
     * @return
     */
    long updateNodeTitleSet(WfpNodeTitleEntity nodeTitleEntity);

    /**
     * 删除节点标题设置
     * 
     * @param workflowId
     * @param nodeId
     * @return
     */
    boolean deleteNodeTitleSet(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
}

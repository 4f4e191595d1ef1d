/*
 * MyBatis mapper with the same four operations and signatures as NodeTitleSetDao, storing
 * WfpNodeTitleEntity rows addressed by workflowId, nodeId and tenantKey.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.nodetitle;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle.WfpNodeTitleEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/** 自由流程图节点标题配置Dao */
@Mapper
public interface FreeNodeTitleSetDao {

    long addNodeTitleSet(WfpNodeTitleEntity nodeTitleEntity);

    /**
     * Returns one entity or null; MyBatis throws if more than one row matches.
     */
    WfpNodeTitleEntity getNodeTitleSet(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    long updateNodeTitleSet(WfpNodeTitleEntity nodeTitleEntity);

    boolean deleteNodeTitleSet(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

}

/*
 * Declares MyBatis mapper calls for the menus bound to a workflow node. It covers single and batch
 * inserts, reads by node id or row id, a general update and a separate reject-menu update, and
 * deletes by row or by node.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FreeNodeMenuDao {

    long addNodeMenuInfo(WfpNodeMenuEntity entity);

    /**
     * The list is given to the mapped statement as nodeMenuList. The boolean is true when at least
     * one row was inserted.
     */
    boolean batchAddNodeMenuInfo(@Param("nodeMenuList") List<WfpNodeMenuEntity> wfpNodeMenuEntityList);
    /**
     * 获取一个节点的所有自定义按钮的绑定信息
     */
    List<WfpNodeMenuEntity> getNodeMenuInfo(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    long updateNodeMenuInfo(WfpNodeMenuEntity entity);

    long updateRejectMenuInfo(WfpNodeMenuEntity entity);

    boolean deleteNodeMenuInfo(@Param("workflowId") long workflowId, @Param("id") long id, @Param("tenantKey") String tenantKey);

    boolean deleteNodeMenuByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 根据主键获取节点菜单信息
     */
    WfpNodeMenuEntity getNodeMenuInfoById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    WfpNodeMenuEntity getNodeMenuInfoForRejectSet(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
}

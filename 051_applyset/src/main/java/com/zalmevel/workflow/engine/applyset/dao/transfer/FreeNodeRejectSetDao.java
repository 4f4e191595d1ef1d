package com.zalmevel.workflow.engine.applyset.dao.transfer;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 自由节点（临时节点）退回设置：按节点id存放
 */
@Mapper
public interface FreeNodeRejectSetDao {

    WfpNodeRejectEntity getNodeRejectSetInfo(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    long addNodeRejectSetInfo(WfpNodeRejectEntity entity);

    long updateNodeRejectSetInfo(WfpNodeRejectEntity entity);

    boolean deleteNodeRejectSetInfo(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
}

package com.zalmevel.workflow.engine.nodeset.dao.addstep;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 自由节点（临时节点）加减签设置Dao：自由节点的设置按节点id存放
 */
@Mapper
public interface FreeNodeAddStepSetDao {

    long addNodeAddStepSetInfo(WfpNodeAddStepEntity wfpNodeAddStepEntity);

    WfpNodeAddStepEntity getNodeAddStepSetInfo(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    long updateNodeAddStepSetInfo(WfpNodeAddStepEntity wfpNodeAddStepEntity);

    boolean deleteNodeAddStepSetInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
}

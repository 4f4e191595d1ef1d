package com.zalmevel.workflow.engine.nodeset.dao.robot;

import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotSetEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 机器人节点设置Dao（wfp_node_robotset）
 */
@Mapper
public interface NodeRobotSetDao {

    WfpNodeRobotSetEntity getNodeRobotSetInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    List<WfpNodeRobotSetEntity> getBatchRobotSetInfo(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);

    long addNodeRobotSet(WfpNodeRobotSetEntity wfpNodeRobotSetEntity);

    long updateNodeRobotSet(WfpNodeRobotSetEntity wfpNodeRobotSetEntity);

    /**
     * 流程的外部邮件审批启用设置
     */
    WfpEmailApproveEntity getEmailApproveConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);
}

package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotEmailSetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;

import java.util.List;

/**
 * 流程路径-节点机器人设置 RPC 接口 (implemented by NodeRobotSetRestImpl in 054_workflow).
 */
public interface WfpNodeRobotSetRest {

    WfpNodeRobotSetDTO getNodeRobotSetInfo(long workflowId, long nodeId, String tenantKey, int languageId);

    List<WfpNodeRobotSetDTO> getBatchRobotSetOperatorName(List<Long> nodeIds, String tenantKey, int languageId);

    WfpNodeRobotEmailSetDTO getRobotNodeEmailSetInfo(long workflowId, long nodeId, String tenantKey, int languageId);
}

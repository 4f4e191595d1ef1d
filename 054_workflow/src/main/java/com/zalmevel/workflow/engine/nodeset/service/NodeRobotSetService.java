package com.zalmevel.workflow.engine.nodeset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotEmailSetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotEmailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotSetEntity;

import java.util.List;
import java.util.Map;

/**
 * 节点机器人设置
 */
public interface NodeRobotSetService {

    WeaForm getRobotNodeSetForm(long workflowId, long nodeId);

    Map<String, Object> saveRobotNodeSet(WfpNodeRobotSetEntity wfpNodeRobotSetEntity);

    WfpNodeRobotSetDTO getRobotNodeSetInfo(long workflowId, long nodeId, String tenantKey, int languageId);

    List<WfpNodeRobotSetDTO> getBatchRobotSetOperatorName(List<Long> nodeIds, String tenantKey, int languageId);

    WeaForm getRobotNodeEmailSetForm(long workflowId, long nodeId);

    Map<String, Object> saveRobotNodeEmailSet(WfpNodeRobotEmailSetEntity wfpNodeRobotEmailSetEntity);

    WfpNodeRobotEmailSetDTO getRobotNodeEmailSetInfo(long workflowId, long nodeId, String tenantKey, int languageId);

    boolean isExistEmailSet(long nodeId, String tenantKey);
}

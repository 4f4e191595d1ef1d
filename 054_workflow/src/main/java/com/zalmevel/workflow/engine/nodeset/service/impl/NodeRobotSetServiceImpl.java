/*
 * Handles a node's robot setting and its email robot setting, each with a form read, a save and an
 * info read, plus a batch name lookup and an existence check. Every method runs a single command
 * through the inherited commandExecutor and returns its result unchanged. The robot form and save
 * get the user from OrgUtil.getCurrentUser(), and the email form and save use the inherited user
 * field. The info and batch reads take a tenantKey and languageId instead of a user, and the
 * existence check takes only nodeId and tenantKey.
 */
package com.zalmevel.workflow.engine.nodeset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotEmailSetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotEmailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.cmd.robot.GetBatchRobotOperatorNameCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.robot.GetNodeRobotSetFormCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.robot.GetNodeRobotSetInfoCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.robot.SaveNodeRobotSetCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.robot.email.GetNodeRobotEmailSetFormCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.robot.email.GetNodeRobotEmailSetInfoCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.robot.email.IsExistEmailSetCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.robot.email.SaveNodeRobotEmailSetCmd;
import com.zalmevel.workflow.engine.nodeset.service.NodeRobotSetService;

import java.util.List;
import java.util.Map;

/**
 * 节点机器人设置
 */
public class NodeRobotSetServiceImpl extends WeaService  implements NodeRobotSetService {
    /**
     * 获取form数据
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public WeaForm getRobotNodeSetForm(long workflowId, long nodeId) {
        // Acts as the current user from OrgUtil, not as the inherited user field that the email
        // methods use.
        return commandExecutor.execute(new GetNodeRobotSetFormCmd(workflowId, nodeId, OrgUtil.getCurrentUser()));
    }

    /**
     * 保存流程机器人设置
     *
     * @param wfpNodeRobotSetEntity
     * @return
     */
    @Override
    public Map<String, Object> saveRobotNodeSet(WfpNodeRobotSetEntity wfpNodeRobotSetEntity) {
        // Saves under the current user from OrgUtil; the command's result map is returned as is.
        return commandExecutor.execute(new SaveNodeRobotSetCmd(wfpNodeRobotSetEntity, OrgUtil.getCurrentUser()));
    }

    /**
     * 获取节点中机器人配置信息
     *
     * @param workflowId workflowId
     * @param nodeId nodeId
     * @param tenantKey tenantKey
     * @param languageId languageId
     * @return 机器人配置信息
     */
    @Override
    public WfpNodeRobotSetDTO getRobotNodeSetInfo(long workflowId, long nodeId, String tenantKey, int languageId) {
        // No user is passed; the tenant key and language id go to the command instead.
        return commandExecutor.execute(new GetNodeRobotSetInfoCmd(workflowId, nodeId, tenantKey, languageId));
    }

    /**
     * 获取批量机器人设置的机器人名称
     *
     * @param nodeIds nodeIds
     * @param tenantKey tenantKey
     * @param languageId languageId
     * @return 机器人设置的机器人名称
     */
    @Override
    public List<WfpNodeRobotSetDTO> getBatchRobotSetOperatorName(List<Long> nodeIds, String tenantKey, int languageId) {
        // Takes node ids without a workflowId and returns one DTO list for all of them from a
        // single command.
        return commandExecutor.execute(new GetBatchRobotOperatorNameCmd(nodeIds, tenantKey, languageId));
    }
    /**
     * 获取往回机器人设置的form表单数据
     *
     * @param workflowId workflowId
     * @param nodeId nodeId
     * @return 节点机器人邮件设置的form表单
     */
    @Override
    public WeaForm getRobotNodeEmailSetForm(long workflowId, long nodeId) {
        // Unlike the robot form, this passes the inherited user field rather than
        // OrgUtil.getCurrentUser().
        return commandExecutor.execute(new GetNodeRobotEmailSetFormCmd(workflowId, nodeId, user));
    }

    /**
     * 保存节点中往回机器人设置信息
     *
     * @param wfpNodeRobotEmailSetEntity wfpNodeRobotEmailSetEntity
     * @return 保存结果
     */
    @Override
    public Map<String, Object> saveRobotNodeEmailSet(WfpNodeRobotEmailSetEntity wfpNodeRobotEmailSetEntity) {
        // Saves under the inherited user field, matching the email form method.
        return commandExecutor.execute(new SaveNodeRobotEmailSetCmd(wfpNodeRobotEmailSetEntity, user));
    }

    /**
     * 获取节点中往回机器人配置信息
     *
     * @param workflowId workflowId
     * @param nodeId nodeId
     * @param tenantKey tenantKey
     * @param languageId languageId
     * @return 往回机器人配置信息
     */
    @Override
    public WfpNodeRobotEmailSetDTO getRobotNodeEmailSetInfo(long workflowId, long nodeId, String tenantKey, int languageId) {
        // Mirrors getRobotNodeSetInfo: no user is passed, and the tenant key and language id go to
        // the command.
        return commandExecutor.execute(new GetNodeRobotEmailSetInfoCmd(workflowId, nodeId, tenantKey, languageId));
    }

    /**
     * 判断邮件配置是否存在
     *
     * @param nodeId nodeId
     * @param tenantKey tenantKey
     * @return 是否存在
     */
    @Override
    public boolean isExistEmailSet(long nodeId, String tenantKey) {
        // The result is cast and unboxed to boolean, so a null from the command would throw a
        // NullPointerException.
        return (boolean) commandExecutor.execute(new IsExistEmailSetCmd(nodeId, tenantKey));
    }
}

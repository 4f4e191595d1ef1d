/*
 * Decides whether a scheduled robot task should still run, returning false to skip it. It reloads
 * the node's robot settings, looked up with the tenant's default language, and rejects the task
 * when its stored wait-time type or value no longer matches them. It then loads the node's base
 * record as the robot user. Only when that record exists and is not a robot node does it load the
 * request's base info and reject the task if the flow is stopped. Every other case returns true.
 */
package com.zalmevel.workflow.core.cmd.robot;

import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ValidateRobotTaskCmd extends AbstractCommand<Boolean> {
    private final Logger logger = LoggerFactory.getLogger(ValidateRobotTaskCmd.class);

    /**
     * Task under validation, set once by the constructor; a null task makes execute return false
     * before any lookup is made.
     */
    private RobotTaskEntity robotTaskEntity;
    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    RequestCommonBaseUtil requestCommonBaseUtil;

    public ValidateRobotTaskCmd(RobotTaskEntity robotTaskEntity) {
        super();
        this.robotTaskEntity = robotTaskEntity;
    }

    @RpcReference(group = "workflow_engine")
    private WfpNodeRobotSetRest wfpNodeRobotSetRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (robotTaskEntity == null) {
            return false;
        }
        int waitTimeType = robotTaskEntity.getWaitTimeType();
        int waitTimeValue = robotTaskEntity.getWaitTimeValue();
        String tenantKey = robotTaskEntity.getTenantKey();
        int defaultLang = I18nLanguageUtil.selectTeamDefaultLang(tenantKey);
        // 查询机器人配置信息
        WfpNodeRobotSetDTO nodeRobotSetInfo = wfpNodeRobotSetRest.getNodeRobotSetInfo(robotTaskEntity.getWorkflowId(), robotTaskEntity.getNodeId(), tenantKey, defaultLang);
        // Both wait-time fields must equal the current configuration; for example a task stored
        // with type 1 and value 30 is rejected if the node is now configured with value 60.
        if (waitTimeType != nodeRobotSetInfo.getWaitTimeType()) {
            return false;
        }
        if (waitTimeValue != nodeRobotSetInfo.getWaitTimeValue()) {
            return false;
        }
        WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(robotTaskEntity.getNodeId(), RobotUtil.getRoboter(tenantKey));
        // A missing node record skips the stop check and the task is accepted; the stopped-flow
        // check runs only for nodes whose type is not ROBOT.
        if (nodeBase != null && nodeBase.getNodeType() != WfpNodeType.ROBOT) {
            // 检查流程是否停用
            RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.loadWfpBaseInfo(requestCommonBaseUtil.findByRequestId(robotTaskEntity.getRequestId(), RobotUtil.getRoboter(tenantKey)), RobotUtil.getRoboter(tenantKey));
            if (StopFlowUtil.isStop(requestBaseInfo)) {
                logger.info("requestId:{},该工作流已经停用，不执行机器人任务", robotTaskEntity.getRequestId());
                return false;
            }
        }
        return true;
    }

}

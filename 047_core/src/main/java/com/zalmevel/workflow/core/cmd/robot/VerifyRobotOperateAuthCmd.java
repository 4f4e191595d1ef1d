/*
 * Checks whether a robot task has operate rights on its request by querying the robot operate
 * records for the task's request, workflow, node and tenant.
 */
package com.zalmevel.workflow.core.cmd.robot;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.robot.RobotDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class VerifyRobotOperateAuthCmd extends AbstractCommand<Boolean> {

    /**
     * Task whose rights are checked; it is set only by the constructor.
     */
    private RobotTaskEntity robotTaskEntity;

    public VerifyRobotOperateAuthCmd(RobotTaskEntity robotTaskEntity) {
        super();
        this.robotTaskEntity = robotTaskEntity;
    }

    @Autowired
    RobotDao robotDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (robotTaskEntity == null) {
            return false;
        }
        long requestId = robotTaskEntity.getRequestId();
        long workflowId = robotTaskEntity.getWorkflowId();
        long nodeId = robotTaskEntity.getNodeId();
        String tenantKey = robotTaskEntity.getTenantKey();
        // 查询流程操作权限
        List<OperateEntity> operateEntities = robotDao.selectRobotOperate(requestId, workflowId, nodeId, tenantKey);
        // Any returned record grants the right; a null or empty result, like a null task, yields
        // false.
        if (operateEntities != null && operateEntities.size() > 0) {
            return true;
        }
        return false;
    }

}

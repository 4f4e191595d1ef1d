/*
 * Serves the approval settings and the workflow app-menu groups. Neither method takes arguments:
 * each wraps only the inherited user in a command and returns the inherited commandExecutor's
 * result unchanged, so any per-user difference in the result comes from that user.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.workflow.common.entity.appmenu.WorkflowAppMenuGroupEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.approvalset.GetApprovalSetSetCmd;
import com.zalmevel.workflow.pathdef.path.cmd.approvalset.GetWorkflowAppMenuCmd;
import com.zalmevel.workflow.pathdef.path.services.ApprovalSetService;

import java.util.List;
import java.util.Map;

/**
 * @description: [ 审批设置 接口实现 ]
 */
public class ApprovalSetServiceImpl extends WeaService implements ApprovalSetService {
    @Override
    public List<Map<String, Object>> getApprovalSet() {
        return this.commandExecutor.execute(new GetApprovalSetSetCmd(user));
    }

    @Override
    public List<WorkflowAppMenuGroupEntity> getWorkflowAppMenu() {
        return this.commandExecutor.execute(new GetWorkflowAppMenuCmd(user));
    }
}

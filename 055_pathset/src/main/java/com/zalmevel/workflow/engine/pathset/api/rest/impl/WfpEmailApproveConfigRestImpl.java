/*
 * Serves a workflow node's email-approval config. The workflow id, node id and resolved user are
 * wrapped in a query command, which runs through the command executor, and its result is returned
 * as is.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.cmd.emailapprove.GetEmailApproveConfigDataCmd;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpEmailApproveRest;

import org.springframework.stereotype.Service;

/**
 * 邮件审批配置查询接口
 * 
 */
@Service("workflowPath_WfpEmailApproveConfigRest")

public class WfpEmailApproveConfigRestImpl implements WfpEmailApproveRest {

    @Override
    public WfpEmailApproveEntity getEmailApproveConfigData(long workflowId, long nodeId, long userId) {
        WeaUser weaUser = OrgUtil.getUser(userId);
        // A new command is built for each call and carries the user, so running it needs no
        // further context.
        GetEmailApproveConfigDataCmd configDataCmd = new GetEmailApproveConfigDataCmd(workflowId, nodeId, weaUser);
        return CommandExecutorUtil.execute(configDataCmd);
	}
}

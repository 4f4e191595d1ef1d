/*
 * Answers whether the user may edit the path settings of one workflow by passing the workflow id
 * and user set in the constructor to PathAuthUtil.judgeAuth.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取用户是否有编辑  指定智能内置流程的权限
 *  @function 获取用户是否有操作权限
 */
public class GetHasEditWorkflowPathCmd extends PubSmartProcessCmd<Boolean> {

    private long workflowId;

    @Autowired
    private PathAuthUtil pathAuthUtil;
    public GetHasEditWorkflowPathCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The boolean from judgeAuth is returned as is; this command adds no check of its own.
        boolean hasEditWorkflowPath  = pathAuthUtil.judgeAuth(workflowId,user);

        return hasEditWorkflowPath;
    }
}

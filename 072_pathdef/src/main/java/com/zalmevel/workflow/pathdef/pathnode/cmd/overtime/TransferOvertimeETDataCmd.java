/*
 * Converts the overtime ET data of one workflow by handing the workflow id and user straight to
 * OvertimeTransferUtil and returning its result unchanged. It extends AbstractCommand rather than
 * AbstractOvertimeCmd and uses no DAO itself.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.util.OvertimeTransferUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Function: 按流程转换超时ET数据
 */
public class TransferOvertimeETDataCmd extends AbstractCommand<WeaResult<Object>> {

    private long workflowId;

    @Autowired
    OvertimeTransferUtil overtimeTransferUtil;

    public TransferOvertimeETDataCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        return overtimeTransferUtil.transferETDataByWorkflowId(workflowId, user);
    }
}

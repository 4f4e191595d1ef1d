/*
 * Reports whether a request is currently being processed: it asks OperateDao for a count for this
 * request within the user's tenant and returns true for any count above zero.
 */
package com.zalmevel.workflow.core.cmd.flow.processing;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeIsProcessingCmd extends AbstractCommand<Boolean> {

    private Long requestId;

    @Autowired
    OperateDao operateDao;

    public JudgeIsProcessingCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The tenant key is read from the user given to the constructor, so a null user fails here
        // and not when the command is built.
        int isProcessing = operateDao.requestIsProcessing(requestId, user.getTenantKey());
        return isProcessing > 0;
    }
}

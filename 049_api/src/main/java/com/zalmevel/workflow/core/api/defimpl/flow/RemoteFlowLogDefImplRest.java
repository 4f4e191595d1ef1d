/*
 * Implements RemoteFlowLogService so that all three createOperateLog overloads write no log and
 * return false. This covers the single-request form, the one-LoggerContext form and the list form.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.core.api.rest.flow.RemoteFlowLogService;

import java.util.List;

public class RemoteFlowLogDefImplRest implements RemoteFlowLogService {
    @Override
    public boolean createOperateLog(long requestId, OperateLogTypeEnum logTypeEnum, String operateDesc, SimpleEmployee currentUser) {
        return false;
    }

    @Override
    public boolean createOperateLog(LoggerContext loggerContext, SimpleEmployee currentUser) {
        return false;
    }

    @Override
    public boolean createOperateLog(List<LoggerContext> loggerContextList, SimpleEmployee currentUser) {
        // An empty or null list gets the same false as a full one.
        return false;
    }
}

/*
 * Records supervise log entries for the users who have not yet acted on a request, by running
 * ReqListSuperviseAddLogCmd through the inherited command executor.
 */
package com.zalmevel.workflow.list.listener.services.impl;

import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.listener.cmd.supervise.ReqListSuperviseAddLogCmd;
import com.zalmevel.workflow.list.listener.services.RequestSuperviseLogMsgListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestSuperviseLogMsgListenerImpl extends WeaService implements RequestSuperviseLogMsgListener {

    private static final Logger logger = LoggerFactory.getLogger(RequestSuperviseLogMsgListenerImpl.class);

    @Override
    public boolean addSuperviseLog(WorkflowRequestEntityInterface entityInterface) {
        // Only a RequestRuntimeDataEntity carries the un-operated user list. Any other
        // implementation, including null, is logged and answered with false without writing a log.
        if (entityInterface instanceof RequestRuntimeDataEntity) {
            logger.info("RequestSuperviseLogMsgListenerImpl:cast success");
            RequestRuntimeDataEntity runtimeDataEntity = (RequestRuntimeDataEntity) entityInterface;
            return commandExecutor.execute(new ReqListSuperviseAddLogCmd(runtimeDataEntity.getUserUnOperatedList(), runtimeDataEntity.getRequestId(), entityInterface.getUser()));
        } else {
            logger.info("RequestSuperviseLogMsgListenerImpl:cast fail");
            return false;
        }
    }
}

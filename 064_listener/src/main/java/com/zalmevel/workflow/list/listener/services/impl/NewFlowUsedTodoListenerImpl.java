/*
 * Reacts to a workflow event by running NewFlowUsedTodoCmd with the request's workflow id and
 * user, then logging the request. Any Throwable from reading the request or running the command is
 * logged and turned into a false return. The command's own result is not used, so true only means
 * that nothing threw.
 */
package com.zalmevel.workflow.list.listener.services.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.listener.cmd.newflow.NewFlowUsedTodoCmd;
import com.zalmevel.workflow.list.listener.services.NewFlowUsedTodoListener;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewFlowUsedTodoListenerImpl extends WeaService implements NewFlowUsedTodoListener {

    private final Logger logger = LoggerFactory.getLogger(NewFlowUsedTodoListenerImpl.class);

    /**
     * The workflow id goes in under the lowercase key workflowid, the only entry in the parameter
     * map. The log line comes after the command, so a failed command is never logged as handled.
     */
    @Override
    public boolean newFlowUsedTodo(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        try {
            long workflowId = requestEntity.getWorkflowId();
            WeaUser user = requestEntity.getUser();
            Map<String, Object> param = new HashMap<>();
            param.put("workflowid", workflowId);
            commandExecutor.execute(new NewFlowUsedTodoCmd(param, user));
            logger.info("监听到有流程创建:{}--requestid:{}--userid:{}", workflowId, requestEntity.getRequestId(), user.getUserId());
        } catch (Throwable e) {
            logger.error("err", e);
            return false;
        }
        return true;
    }
}

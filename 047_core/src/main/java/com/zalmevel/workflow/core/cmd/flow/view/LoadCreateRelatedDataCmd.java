/*
 * Resolves the start node of a workflow for the current user over RPC and stores it as the user's
 * current node on a shared view result. The command both receives and returns that result. The
 * constructor registers an execution-log entry on the result, and execute stamps the entry's end
 * time only when it succeeds.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewResultDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

public class LoadCreateRelatedDataCmd extends AbstractCommand<RequestViewResultDataEntity> {

    /**
     * Shared view result that this command mutates in place and hands back; other view commands
     * add their own log entries to the same object.
     */
    private RequestViewResultDataEntity requestViewResult;

    /**
     * Remote node service from the workflow_engine group, used to look up the create node.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    /**
     * The log entry joins the result's log list as soon as the command is constructed, before
     * execute runs.
     */
    public LoadCreateRelatedDataCmd(RequestViewResultDataEntity requestViewResult) {
        this.requestViewResult = requestViewResult;
        this.user = requestViewResult.getUser();
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.requestViewResult.getCmdExecuteLogs().add(cmdExecuteLog);
    }

    @Override
    public RequestViewResultDataEntity execute(CommandContext commandContext) {
        WfpNodeBaseEntity createNode = wfpNodeRest.getCreateNodeBaseInfo(this.requestViewResult.getWorkflowId(),user.getUserId());
        // A missing node, or a node that is not of START type, aborts with
        // LOAD_BASE_DATA_NODE_EXCEPTION; in that case the current node and the log end time are
        // never set.
        if (createNode == null || createNode.getNodeType() != WfpNodeType.START){
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_NODE_EXCEPTION);
        }
        // Wraps the base info in a full node entity, which becomes the user's current node.
        requestViewResult.setUserCurrentNode(new WfpNodeEntity(createNode));
        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        return requestViewResult;
    }

}

/*
 * Resolves the end node of a workflow definition. The remote node service is asked for the
 * end-node base records of the workflow as seen by the given user, and the first record is wrapped
 * as a full node entity. An empty answer is treated as a data-loading failure rather than returned
 * as null.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;

public class GetEndNodeCmd extends RequestFlowCommonCommand<WfpNodeEntity> {
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;
    private long workflowId;

    public GetEndNodeCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public WfpNodeEntity execute(CommandContext commandContext) {
        List<WfpNodeBaseEntity> wfEndNodes = wfpNodeRest.getEndNodeBaseInfo(this.workflowId, user);
        if (wfEndNodes != null && wfEndNodes.size() != 0){
            return new WfpNodeEntity(wfEndNodes.get(0));
        }
        throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_NODE_EXCEPTION);
    }

}

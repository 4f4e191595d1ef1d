/*
 * Returns the draft-opinion configuration of a workflow by delegating to the workflow engine over
 * RPC. The constructor stores the workflow id and the user, and execute makes one remote call with
 * them. The DTO is passed back unchanged.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionRest;

/**
 * 获取流程配置的草稿意见设置信息
 */
public class GetDraftOpinionSetCmd extends AbstractCommand<WfpDraftOpinionRpcDTO> {

    /**
     * A remote proxy in the "workflow_engine" RPC group, not a local bean.
     */
    @RpcReference(group = "workflow_engine")
    private WfpDraftOpinionRest wfpDraftOpinionRest;

    /**
     * 流程ID
     */
    private long workflowId;

    /**
     * 获取流程配置的草稿意见设置信息
     * @param workflowId 流程id
     * @param user 操作用户
     */
    public GetDraftOpinionSetCmd(long workflowId, WeaUser user){
        this.workflowId = workflowId;
        // The user must be non-null, because execute reads its user id.
        this.user = user;
    }

    @Override
    public WfpDraftOpinionRpcDTO execute(CommandContext commandContext) {
        // Each call goes to the remote side. The workflow id and the caller's user id are the only
        // inputs, and any remote failure reaches the caller.
        return  wfpDraftOpinionRest.getDraftOpinionConfigData(workflowId,user.getUserId());
    }

}

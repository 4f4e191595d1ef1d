/*
 * Fetches the document-sharing configuration of one workflow from the workflow engine's remote
 * config service, passing the workflow id and the current user's id. The returned entity is handed
 * back as is.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.docshare.WfpDocShareConfigRest;

public class GetDocShareConfigCmd extends AbstractCommand<WfpDocShareConfigEntity> {
    @RpcReference(group = "workflow_engine")
    private WfpDocShareConfigRest wfpDocShareConfigRest;

    /**
     * Set once in the constructor and read only in execute.
     */
    private long workflowId;

    public GetDocShareConfigCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public WfpDocShareConfigEntity execute(CommandContext commandContext) {
        return wfpDocShareConfigRest.getDocShareConfig(this.workflowId,
                this.user.getUserId());
    }
}

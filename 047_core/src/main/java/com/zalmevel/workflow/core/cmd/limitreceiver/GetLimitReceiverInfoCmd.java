/*
 * Fetches the limit-receiver configuration for one workflow and user over RPC from the
 * workflow_engine group. If the call throws, the error is logged and an empty
 * WfpLimitReceiverRpcDTO is returned, so the exception does not propagate.
 */
package com.zalmevel.workflow.core.cmd.limitreceiver;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.limitreceiver.WfpLimitReceiverConfigRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetLimitReceiverInfoCmd extends AbstractCommand<WfpLimitReceiverRpcDTO> {

    private Logger logger = LoggerFactory.getLogger(GetLimitReceiverInfoCmd.class);

    @RpcReference(group = "workflow_engine")
    WfpLimitReceiverConfigRest wfpLimitReceiverConfigRest;

    private long workflowId = 0;

    public GetLimitReceiverInfoCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public WfpLimitReceiverRpcDTO execute(CommandContext commandContext) {
        // Built up front so a thrown exception still yields an empty DTO; on success, whatever the
        // remote call returns is passed through unchanged.
        WfpLimitReceiverRpcDTO wfpLimitReceiverRpcDTO = new WfpLimitReceiverRpcDTO();
        try{
            wfpLimitReceiverRpcDTO = wfpLimitReceiverConfigRest.getLimitReceiverConfig(workflowId,user.getUserId());
        }catch (Exception e){
            logger.error("err",e);
        }
        return wfpLimitReceiverRpcDTO;
    }
}

/*
 * Asks the apply-set RPC service whether the user has the allow-all-persons right, and answers
 * false if that call throws.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiverRangeIsAllowAll extends AbstractCommand<Boolean> {
    private Logger logger = LoggerFactory.getLogger(ReceiverRangeIsAllowAll.class);
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    public ReceiverRangeIsAllowAll(WeaUser user){
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            // Only the user id is sent, so the user passed to the constructor must not be null.
            boolean right = this.wfpApplySetRest.hasAllowAllPersonRight(this.user.getUserId());
            return right;
        }catch (Exception e){
            // The exception is logged and swallowed, so a failing service reads the same as a user
            // without the right.
            logger.error("err",e);
        }
        return false;
    }
}

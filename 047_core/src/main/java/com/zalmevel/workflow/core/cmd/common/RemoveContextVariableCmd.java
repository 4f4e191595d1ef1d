/*
 * Removes the target tenant key from the tenant RPC context and reports true on success or false
 * on failure. The request id and user are used only to label the error log.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 移除上下文变量
 */
public class RemoveContextVariableCmd extends AbstractCommand<Boolean> {
    private Logger logger = LoggerFactory.getLogger(RemoveContextVariableCmd.class);
    private long requestId;

    public RemoveContextVariableCmd(long requestId,WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            TenantRpcContext.removeTargetTenantKey();
        }catch (Throwable e){
            // An empty string stands in for the tenant key when no user was given, so the log call
            // does not fail on null.
            logger.error("removeContextVariable err ----> requestId:{},tenantKey:{}",requestId,null == user ? "":user.getTenantKey(),e);
            return false;
        }

        return true;
    }
}

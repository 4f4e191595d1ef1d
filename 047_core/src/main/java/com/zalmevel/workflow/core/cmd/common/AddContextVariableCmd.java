/*
 * Prepares per-request context for later work: it registers the request id as a sharding key and
 * sets the RPC target tenant key from the given user, reporting success as a Boolean instead of
 * throwing.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 增加上下文变量，如分表
 */
public class AddContextVariableCmd extends AbstractCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(AddContextVariableCmd.class);

    private long requestId;

    public AddContextVariableCmd(long requestId,WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        try {
            // A requestId of zero or less registers no sharding key, and a null user skips the
            // tenant step.
            if(requestId > 0){
                RequestShardingTableUtil.addSharingKey(requestId);
            }
            if(user != null){
                TenantRpcContext.setTargetTenantKey(user.getTenantKey());
            }
        } catch (Throwable e) {
            // Any Throwable, errors included, ends here with false, and if the sharding step
            // throws, the tenant key is never set.
            logger.error("addContextVariable err ----> requestId:{},tenantKey:{}",requestId,user == null ? "":user.getTenantKey(),e);
            return false;
        }
        return true;
    }
}

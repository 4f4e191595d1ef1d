/*
 * Asks the tenant service whether the user's tenant has paid for the email module and reports the
 * answer only through the success or fail status of the result.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.TenantModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * @Description:邮箱是否付费
 */
public class VerifyEmailIsPayCmd extends AbstractCommand<WeaResult> {
    @RpcReference
    private RemoteTenantService remoteTenantService;

    public VerifyEmailIsPayCmd(WeaUser user) {
        this.user = user;
    }
    @Override
    public WeaResult execute(CommandContext commandContext) {
        // Both results carry an empty message, and any exception from the remote call counts as
        // not paid.
        try {
            boolean isPay = remoteTenantService.isPayModule(user.getTenantKey(), TenantModuleType.email);
            if(isPay){
                return WeaResult.success("");
            }else{
                return WeaResult.fail("");
            }
        } catch (Exception e) {
            return WeaResult.fail("");
        }
    }
}

/*
 * Base command for smart-process commands, whose execute and getLogContext both return null and
 * which gives subclasses a tenant lookup.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;

public class PubSmartProcessCmd<T> extends AbstractCommonCommand<T> {
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public T execute(CommandContext commandContext) {
        return null;
    }


    // 获取租户id
    protected String getTenantKey(WeaUser currentUser) {
        // Uses the given user's tenant key, and with a null user falls back to TenantUtil's
        // current tenant.
        if (currentUser != null) {
            return currentUser.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }

}

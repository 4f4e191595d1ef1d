/*
 * Base for the conformance commands. execute and getLogContext return null unless overridden, and
 * getTenantKey resolves the tenant that subclasses pass to their DAO calls.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;

/**
 * 基础处理
 */
public class PubConformanceCmd<T> extends AbstractCommonCommand<T> {

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public T execute(CommandContext commandContext) {
        return null;
    }

    protected String getTenantKey(WeaUser currentUser) {
        // Prefers the user's tenant key and falls back to TenantUtil's current tenant when there
        // is no user.
        if (currentUser != null) {
            return currentUser.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }

}

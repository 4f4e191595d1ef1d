/*
 * Common base for the verification commands. It returns null as its log context and has a default
 * execute returning null, which subclasses override. It also resolves the tenant key for a user
 * that may be absent.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;

public class PubConformanceCmd<T> extends AbstractCommonCommand<T> {
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public T execute(CommandContext commandContext) {
        return null;
    }

    /**
     * 用户为空时，取当前租户
     */
    protected String getTenantKey(WeaUser currentUser) {
        if (currentUser != null) {
            return currentUser.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}

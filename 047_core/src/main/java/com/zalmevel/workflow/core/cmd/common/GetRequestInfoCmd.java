/*
 * Looks up one request base record by request id, scoped to a tenant key. The tenant key comes
 * either from the user or from the caller directly. A null request id returns null without a
 * query.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestInfoCmd extends AbstractCommand<RequestBaseInfoEntity> {


    private Long requestId;

    private String tenantKey;

    @Autowired
    RequestBaseDao requestBaseDao;

    public GetRequestInfoCmd(Long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
        this.tenantKey = user.getTenantKey();
    }

    /**
     * Leaves the inherited user unset; only the tenant key scopes the lookup.
     */
    public GetRequestInfoCmd(Long requestId, String tenantKey) {
        this.requestId = requestId;
        this.tenantKey = tenantKey;
    }

    @Override
    public RequestBaseInfoEntity execute(CommandContext commandContext) {
        if (requestId == null) {
            return null;
        }

        return requestBaseDao.findByRequestId(requestId, tenantKey);
    }
}

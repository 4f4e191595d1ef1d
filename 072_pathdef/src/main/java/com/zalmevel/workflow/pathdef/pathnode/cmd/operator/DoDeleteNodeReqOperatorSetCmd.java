/*
 * Deletes a request's HRM operator set, operator set and operator group rows, in that order, using
 * the request id and the tenant. It is the final step of DoDeleteNodeReqAndFreeOperatorSetCmd, and
 * it always returns true unless a DAO throws.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorReqSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorReqGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorReqSetDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteNodeReqOperatorSetCmd extends AbstractCommonCommand<Boolean> {
    private long requestId;
    private WeaUser user;
    @Autowired
    OperatorReqGroupDao operatorReqGroupDao;
    @Autowired
    OperatorReqSetDao operatorReqSetDao;
    @Autowired
    HrmOperatorReqSetDao hrmOperatorReqSetDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null user falls back to TenantUtil's current tenant, the same rule the calling command
        // uses.
        String tenantKey = this.getTenantKey();
        // Each of the three calls passes a fresh LocalDateTime.now(), so their timestamps can
        // differ by the time the preceding deletes take.
        this.hrmOperatorReqSetDao.deleteHrmOperatorReqSet(this.requestId, LocalDateTime.now(), tenantKey);
        this.operatorReqSetDao.deleteOperatorReqSetByRequestId(this.requestId, LocalDateTime.now(), tenantKey);
        this.operatorReqGroupDao.deleteOperatorReqGroupByRequestId(this.requestId, LocalDateTime.now(), tenantKey);
        // The outcome of the deletes is not checked, so true here only means no exception was
        // thrown.
        return true;
    }

    /**
     * Stores the arguments without checks; requestId and user arrive from the calling command.
     */
    public DoDeleteNodeReqOperatorSetCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    private String getTenantKey() {
        return this.user != null ? this.user.getTenantKey() : TenantUtil.getCurrentTenantKey();
    }
}

/*
 * Removes every request-scoped operator setting for one request id. Seven IsFree DAOs are called
 * first, and then DoDeleteNodeReqOperatorSetCmd runs through CommandExecutorUtil to clear the
 * request's HRM set, set and group rows. One tenant key is resolved for the seven deletes, and the
 * nested command resolves its own key from the same user. Nothing is caught, so a throwing DAO
 * stops the sequence partway and the exception leaves execute; otherwise the result is always
 * true.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorReqSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorReqGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorReqSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetIsFreeDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteNodeReqAndFreeOperatorSetCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Request whose settings are deleted; it is handed unchanged to the nested command.
     */
    private long requestId;
    /**
     * May be null, in which case the tenant comes from TenantUtil's current tenant.
     */
    private WeaUser user;
    @Autowired
    OperatorGroupIsFreeDao operatorGroupIsFreeDao;
    @Autowired
    OperatorSetIsFreeDao operatorSetIsFreeDao;
    @Autowired
    HrmOperatorSetIsFreeDao hrmOperatorSetIsFreeDao;
    @Autowired
    OperatorMatrixIsFreeDao operatorMatrixIsFreeDao;
    @Autowired
    OperatorMatrixRuleIsFreeDao operatorMatrixRuleIsFreeDao;
    @Autowired
    OperatorSupCycSetIsFreeDao operatorSupCycSetIsFreeDao;
    @Autowired
    OperatorSupCycEndIsFreeDao operatorSupCycEndIsFreeDao;
    @Autowired
    OperatorReqGroupDao operatorReqGroupDao;
    @Autowired
    OperatorReqSetDao operatorReqSetDao;
    @Autowired
    HrmOperatorReqSetDao hrmOperatorReqSetDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Resolved once so that all seven deletes below target the same tenant.
        String tenantKey = this.getTenantKey();
        // Sup-cyc end and set rows go first, matrix rule before matrix, and the group rows last
        // after the HRM and set rows.
        this.operatorSupCycEndIsFreeDao.deleteSupCycEndSetByRequestIdNoDataSrc(this.requestId, tenantKey);
        this.operatorSupCycSetIsFreeDao.deleteSupCycSetByRequestIdNoDataSrc(this.requestId, tenantKey);
        // Each timestamped call takes its own LocalDateTime.now(), so the four calls get slightly
        // different instants, not one shared time.
        this.operatorMatrixRuleIsFreeDao.deleteMarixRuleByRequestIdNoDataSrc(this.requestId, LocalDateTime.now(), tenantKey);
        this.operatorMatrixIsFreeDao.deleteMatrixByRequestIdNoDataSrc(this.requestId, tenantKey);
        this.hrmOperatorSetIsFreeDao.deleteHrmOperatorReqSetNoDataSrc(this.requestId, LocalDateTime.now(), tenantKey);
        this.operatorSetIsFreeDao.deleteOperatorSetIsFreeByRequestIdNoDataSrc(this.requestId, LocalDateTime.now(), tenantKey);
        this.operatorGroupIsFreeDao.deleteOperatorGroupNoDataSrc(this.requestId, LocalDateTime.now(), tenantKey);
        // Runs only after all seven deletes have returned; its boolean result is ignored and this
        // command reports true regardless.
        CommandExecutorUtil.execute(new DoDeleteNodeReqOperatorSetCmd(this.requestId, this.user));
        return true;
    }

    /**
     * No validation, so a zero or negative requestId goes straight to every DAO.
     */
    public DoDeleteNodeReqAndFreeOperatorSetCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    /**
     * No business log context is produced for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Prefers the user's tenant and falls back to the current tenant only when no user was
     * supplied.
     */
    private String getTenantKey() {
        return this.user != null ? this.user.getTenantKey() : TenantUtil.getCurrentTenantKey();
    }
}

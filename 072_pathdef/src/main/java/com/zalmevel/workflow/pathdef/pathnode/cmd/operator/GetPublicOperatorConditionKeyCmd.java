/*
 * Finds the public operator rule for a source id within the resolved tenant and returns its
 * condition key as a long, or -1 when no rule exists.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPublicOperatorConditionKeyCmd extends AbstractCommonCommand<Long> {
    private long sourceId;

    @Autowired
    OperatorPubGroupDao operatorPubGroupDao;

    @Override
    public Long execute(CommandContext commandContext) {
        String tenantKey = getTenantKey();
        OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getOperatorRule(sourceId, tenantKey);
        if (operatorRuleEntity != null) {
            return DataTransUtil.getLongValue(operatorRuleEntity.getConditionKey());
        }

        // Passed on to GetPublicOperatorConditionInfoCmd, -1 yields an empty map, because that
        // command only looks up positive keys.
        return -1l;
    }

    public GetPublicOperatorConditionKeyCmd(long sourceId) {
        this.sourceId = sourceId;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Fills the inherited user from OrgUtil.getCurrentUser() when it is unset and keeps it on the
     * command, then takes the tenant from that user or from TenantUtil.
     */
    private String getTenantKey() {
        if (super.user == null) {
            user = OrgUtil.getCurrentUser();
        }
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}

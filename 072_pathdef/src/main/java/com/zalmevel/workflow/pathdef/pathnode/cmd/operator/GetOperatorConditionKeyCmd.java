/*
 * Looks up the operator set belonging to the given group-detail id within the resolved tenant and
 * returns its condition key as a long. It returns -1 when no operator set is found. The tenant
 * comes from the command's user, which is loaded from the current user if unset, or else from the
 * current tenant context.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点操作者批次规则编码
 */
public class GetOperatorConditionKeyCmd extends AbstractCommonCommand<Long> {
    /**
     * Group-detail id used for the lookup; it is set only through the constructor.
     */
    private long sourceId;

    @Override
    public Long execute(CommandContext commandContext) {
        String tenantKey = getTenantKey();
        OperatorSetEntity operatorSet = operatorSetDao.getOperatorSetEntityByGroupDetailId(sourceId, tenantKey);
        if (operatorSet != null) {
            return DataTransUtil.getLongValue(operatorSet.getConditionKey());
        }
        // Returned when no operator set matches this id and tenant.
        return -1L;
    }

    @Autowired
    OperatorSetDao operatorSetDao;

    public GetOperatorConditionKeyCmd(long sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }


    /**
     * Loads the current user into the user field the first time and keeps it for later calls; the
     * tenant context is used only when no user can be found.
     */
    private String getTenantKey() {
        if (user == null) {
            user = OrgUtil.getCurrentUser();
        }
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}

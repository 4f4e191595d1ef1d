/*
 * Deletes one rule condition given as a string key by converting it to a long and delegating to
 * DeleteConditionsCmd. When that delete succeeds and a positive group id was given, the public
 * group's condition key is set to -1. A key that converts to zero or less deletes nothing and
 * returns true, so "0" yields true with no change while "42" deletes condition 42.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.rule.condition.cmd.DeleteConditionsCmd;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteOperatorRuleConditionCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Raw key as supplied; it is converted only inside execute.
     */
    private String condtionKey;
    private long groupId;
    private WeaUser user;
    @Autowired
    private ConditionDao conditionDao;
    @Autowired
    private OperatorPubGroupDao operatorPubGroupDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = this.getTenantKey();
        // Only the positive branch touches storage; every value at or below zero falls through to
        // the plain true.
        long condtionKeyParam = DataTransUtil.getLongValue(this.condtionKey);
        if (condtionKeyParam > 0L) {
            List<Long> condtionKeyList = new ArrayList();
            condtionKeyList.add(condtionKeyParam);
            // DeleteConditionsCmd takes a list, so the single key is wrapped; its result controls
            // both the group update and the value returned.
            boolean isDeleteCondition = CommandExecutorUtil.execute(new DeleteConditionsCmd(condtionKeyList, this.user));
            // A failed delete leaves the group link untouched, and groupId 0 or below means there
            // is no group to update.
            if (isDeleteCondition && this.groupId > 0L) {
                // unlink the deleted condition from the group
                this.operatorPubGroupDao.updatePubGroupConditionKey(-1L, this.groupId, tenantKey);
            }

            return isDeleteCondition;
        } else {
            return true;
        }
    }

    /**
     * The parameter conditionKey is stored in the field condtionKey.
     */
    public DoDeleteOperatorRuleConditionCmd(String conditionKey, long groupId, WeaUser user) {
        this.condtionKey = conditionKey;
        this.groupId = groupId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    private String getTenantKey() {
        return this.user != null ? this.user.getTenantKey() : TenantUtil.getCurrentTenantKey();
    }
}

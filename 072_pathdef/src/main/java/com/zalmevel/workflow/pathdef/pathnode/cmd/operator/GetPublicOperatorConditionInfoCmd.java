/*
 * Looks up the public operator rules that use a condition key and returns display data for the
 * first one. The workflowId, workflowName and workflowType entries are fixed empty strings, formId
 * holds the rule's trigger id and sourceName holds its name. A key of zero or less, or a key no
 * rule uses, yields an empty map.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPublicOperatorConditionInfoCmd extends AbstractCommonCommand<Map<String, Object>> {
    private long conditionKey;
    @Autowired
    OperatorPubGroupDao operatorPubGroupDao;

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String tenantKey = getTenantKey();
        Map<String, Object> objectMap = new HashMap<>();
        if (conditionKey > 0) {
            List<OperatorRuleEntity> operatorRuleEntityList = operatorPubGroupDao.getOperatorRuleByConditionKey(conditionKey, tenantKey);
            if (operatorRuleEntityList != null && operatorRuleEntityList.size() > 0) {
                // When several rules share the key, only the first in the order the DAO returns is
                // reported.
                OperatorRuleEntity operatorRuleEntity = operatorRuleEntityList.get(0);
                objectMap.put("workflowId", "");
                objectMap.put("workflowName", "");
                objectMap.put("workflowType", "");
                objectMap.put("formId", operatorRuleEntity.getTriggerId());
                objectMap.put("sourceName", operatorRuleEntity.getName());
            }
        }
        return objectMap;
    }

    public GetPublicOperatorConditionInfoCmd(long conditionKey) {
        this.conditionKey = conditionKey;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * If the inherited user is unset, it is filled from OrgUtil.getCurrentUser() and kept on the
     * command, so later reads of user see that value. The tenant then comes from the user or,
     * failing that, from TenantUtil.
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

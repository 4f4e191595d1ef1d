/*
 * Looks up the conformance rule attached to a condition key in the current tenant and returns a
 * small map describing its source. The map is empty when the key is not positive or no rule
 * matches.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetConformanceSetConditionInfoCmd extends PubConformanceCmd<Map<String, Object>> {

    private long conditionKey;

    @Autowired
    ConformanceSetDao conformanceSetDao;

    public GetConformanceSetConditionInfoCmd(long conditionKey) {
        this.conditionKey = conditionKey;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String tenantKey = getTenantKey(user);
        Map<String, Object> objectMap = new HashMap<String, Object>();
        if (conditionKey > 0) {
            ConformanceSetEntity conformanceSet = this.conformanceSetDao.getConformanceSetByConditionKey(conditionKey, tenantKey);
            if (conformanceSet != null) {
                // When a rule is found, the three workflow fields are set to empty strings and
                // only sourceName is filled, from the rule's stored name without localization.
                objectMap.put("workflowId", "");
                objectMap.put("workflowName", "");
                objectMap.put("workflowType", "");
                objectMap.put("sourceName", conformanceSet.getRuleName());
            }
        }
        return objectMap;
    }
}

/*
 * Gathers the condition keys of the conformance rules stored for one workflow and source type
 * within the caller's tenant, and returns a new list that is empty when the DAO finds nothing.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetConditionKeyListByWorkflowIdCmd extends PubConformanceCmd<List<Long>> {
    private long workflowId;
    private int sourceType;
    private WeaUser currentUser;
    @Autowired
    ConformanceSetDao conformanceSetDao;

    public GetConditionKeyListByWorkflowIdCmd(long workflowId, int sourceType,WeaUser currentUser) {
        this.workflowId = workflowId;
        this.sourceType = sourceType;
        this.currentUser = currentUser;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // The tenant key taken from the current user scopes the lookup.
        String tenantKey = getTenantKey(currentUser);
        List<Long> conditionKeyList = new ArrayList<>();
        List<ConformanceSetEntity> conformanceSetList = conformanceSetDao.getConformanceSetByWorkflowId(workflowId, sourceType, tenantKey);
        // A null or empty DAO result leaves the list empty rather than failing. Duplicate keys
        // across rules are kept, since entries go into a list in DAO order.
        if (conformanceSetList != null && conformanceSetList.size() > 0) {
            for (ConformanceSetEntity conformanceSet : conformanceSetList) {
                long conditionKey = conformanceSet.getConditionKey();
                if (conditionKey > 0) { // 仅保留有效的条件key
                    conditionKeyList.add(conditionKey);
                }
            }
        }
        return conditionKeyList;
    }
}

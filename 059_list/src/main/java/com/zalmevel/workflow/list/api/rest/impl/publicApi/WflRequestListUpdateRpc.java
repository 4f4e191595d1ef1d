/*
 * Moves workflows from one workflow type to another in the request-list data of a tenant. The
 * three overloads forward to static methods of RequestListInitManager: one for listed workflows
 * between two types, one for a whole old type, and one setting a single type on listed workflow
 * ids.
 */
package com.zalmevel.workflow.list.api.rest.impl.publicApi;

import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListUpdateRest;
import com.zalmevel.workflow.list.cmd.listinit.RequestListInitManager;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowList_WflRequestListUpdateRest")
public class WflRequestListUpdateRpc implements WflRequestListUpdateRest {
    @Override
    public void updateWorkflowType(long oldTypeId, long newTypeId, List<Long> workflowIdList, String tenantKey) {
        RequestListInitManager.updateWorkflowType(oldTypeId,newTypeId,workflowIdList,tenantKey);
    }

    @Override
    public void updateWorkflowType(long oldTypeId, long newTypeId, String tenantKey) {
        // No workflow list is given, so the scope of the change is everything the manager
        // associates with the old type in this tenant.
        RequestListInitManager.updateWorkflowType(oldTypeId, newTypeId,tenantKey);
    }

    @Override
    public void updateWorkflowType(List<Long> wfIds, Long wfType, String tenantKey) {
        // The manager takes the type before the ids, the reverse of this method's parameter order.
        RequestListInitManager.updateWfTypeByWfIds(wfType, wfIds, tenantKey);
    }
}

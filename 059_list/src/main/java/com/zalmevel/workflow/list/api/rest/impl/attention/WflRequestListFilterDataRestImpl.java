/*
 * Maps each request id to a boolean from RequestListFilterServiceImpl's security-level filter,
 * with employeeId and tenantKey passed explicitly.
 */
package com.zalmevel.workflow.list.api.rest.impl.attention;
import org.springframework.stereotype.Service;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListFilterDataRest;
import com.zalmevel.workflow.list.services.impl.RequestListFilterServiceImpl;

import java.util.List;
import java.util.Map;

@Service("workflowList_WflRequestListFilterDataRest")
public class WflRequestListFilterDataRestImpl implements WflRequestListFilterDataRest {
    @Override
    public Map<Long, Boolean> buildCorrectDataCmd(List<Long> requestIdList, Long employeeId, String tenantKey) {
        // The service context comes from the current user, which need not be the employee whose
        // ids are being filtered.
        RequestListFilterServiceImpl filterService = ServiceUtil.getService(RequestListFilterServiceImpl.class, OrgUtil.getCurrentUser());
        return filterService.filRequestIdBySecLevel(requestIdList, employeeId, tenantKey);
    }
}

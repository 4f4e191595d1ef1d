/*
 * Answers supervise-permission queries for a batch of request ids. It sets the recent-table
 * sharding mode around the service call, clears it in finally, and fills in false for any id the
 * service left out.
 */
package com.zalmevel.workflow.list.api.rest.impl.right;

import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.dto.supervise.SupervisePermissionReqDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestSuperviseRest;
import com.zalmevel.workflow.list.services.RequestListSuperviseService;
import com.zalmevel.workflow.list.services.impl.RequestListSuperviseServiceImpl;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowList_WflRequestSuperviseRest")
public class WflRequestSuperviseRestImpl implements WflRequestSuperviseRest {

    /**
     * Returns the supervise service with no user binding, unlike the per-user lookups in the other
     * REST classes here.
     */
    private RequestListSuperviseService getRequestShareService() {
        return ServiceUtil.getService(RequestListSuperviseServiceImpl.class);
    }

    @Override
    public Map<Long, Boolean> getSupervisePermission(SupervisePermissionReqDto reqDto) {
        try {
            // 开启分表键
            ShardingTableUtil.setKeyWfcSpareType2Recent();
            // The loop below writes into this map in place, so the service must return a
            // modifiable map.
            Map<Long, Boolean> supervisePermission = getRequestShareService().getSupervisePermission(reqDto);
            // Every requested id ends up with an entry. For example, ids 1, 2, 3 with a service
            // result of {1: true} return {1: true, 2: false, 3: false}.
            for (Long requestId : reqDto.getRequestIds()) {
                if (!supervisePermission.containsKey(requestId)) {
                    supervisePermission.put(requestId, false);
                }
            }
            // Ids the service returned that were not requested stay in the map.
            return supervisePermission;
        } finally {
            // Cleared in finally, so an exception from the service does not leave the sharding
            // setting in place.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }
}

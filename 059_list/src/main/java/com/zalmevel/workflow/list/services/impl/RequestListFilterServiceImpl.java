/*
 * Filters requests by security level: the request ids, employee id and tenant key go unchanged to
 * FilRequestIdBySecLevel, and its map of Long to Boolean is returned as is, with no current user
 * involved.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.api.list.datafilter.FilRequestIdBySecLevel;
import com.zalmevel.workflow.list.services.RequestListFilterServiceService;

import java.util.List;
import java.util.Map;

/**
 * 按密级过滤请求
 **/
public class RequestListFilterServiceImpl extends WeaService implements RequestListFilterServiceService {

    @Override
    public Map<Long, Boolean> filRequestIdBySecLevel(List<Long> requestIds, Long employeeId, String tenantKey) {
        return commandExecutor.execute(new FilRequestIdBySecLevel(requestIds,employeeId,tenantKey));
    }
}

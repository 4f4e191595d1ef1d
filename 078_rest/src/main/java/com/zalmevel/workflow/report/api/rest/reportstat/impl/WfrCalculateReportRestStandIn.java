// Stand-in for the workflow report service's calculation RPC (another service, not in this program); not this product's code.
package com.zalmevel.workflow.report.api.rest.reportstat.impl;

import cn.hutool.core.lang.Pair;

import com.zalmevel.workflow.common.dto.report.calculate.WfrRequestFlowTimeResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrCalculateReportRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/**
 * Keeps what the report service is told in memory: the type and hand-over notifications it receives, the users
 * granted report permission and the calculation results it holds per request. Nothing is granted and no result
 * is held until a caller (a test) puts it there.
 */
@Component
public class WfrCalculateReportRestStandIn implements WfrCalculateReportRest {

    /** Each notification received: its name and arguments, in order. */
    public final List<List<Object>> notifications = new CopyOnWriteArrayList<>();

    public final Set<Long> reportUsers = ConcurrentHashMap.newKeySet();

    public final Map<Long, WfrRequestFlowTimeResultDto> results = new ConcurrentHashMap<>();

    @Override
    public boolean updateWorkflowTypeNotify(long oldTypeId, long newTypeId, List<Long> workflowIdList, String tenantKey) {
        return notifications.add(List.of("updateWorkflowTypeNotify", oldTypeId, newTypeId, new ArrayList<>(workflowIdList), String.valueOf(tenantKey)));
    }

    @Override
    public boolean updateWorkflowTypeNotify(long oldTypeId, long newTypeId, String tenantKey) {
        return notifications.add(List.of("updateWorkflowTypeNotify", oldTypeId, newTypeId, String.valueOf(tenantKey)));
    }

    @Override
    public boolean updateWorkflowTypeNotify(List<Long> workflowIds, long newTypeId, String tenantKey) {
        return notifications.add(List.of("updateWorkflowTypeNotify", new ArrayList<>(workflowIds), newTypeId, String.valueOf(tenantKey)));
    }

    @Override
    public boolean verifyUserReportPermission(long userId) {
        return reportUsers.contains(userId);
    }

    @Override
    public boolean updateHandOverDataNotify(long fromUserId, long toUserId, List<Long> requestIds, String tenantKey) {
        return notifications.add(List.of("updateHandOverDataNotify", fromUserId, toUserId, new ArrayList<>(requestIds), String.valueOf(tenantKey)));
    }

    @Override
    public List<WfrRequestFlowTimeResultDto> getRequestCalculateResult(List<Long> requestIds, String tenantKey, WeaUser weaUser,
            Boolean showOperates, Boolean showNodes, Boolean showCalc) {
        List<WfrRequestFlowTimeResultDto> found = new ArrayList<>();
        for (Long requestId : requestIds) {
            WfrRequestFlowTimeResultDto result = results.get(requestId);
            if (result != null) {
                found.add(result);
            }
        }
        return found;
    }

    @Override
    public List<WfrRequestFlowTimeResultDto> getRequestCalculateResult(List<Long> requestIds, List<Pair<LocalDateTime, LocalDateTime>> excludeDateTimes,
            LocalDateTime crontabJobNowTime, String tenantKey, WeaUser weaUser, Boolean showOperates, Boolean showNodes, Boolean showCalc) {
        return getRequestCalculateResult(requestIds, tenantKey, weaUser, showOperates, showNodes, showCalc);
    }
}

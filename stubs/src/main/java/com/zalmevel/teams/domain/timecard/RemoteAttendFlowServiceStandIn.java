// Stand-in for the attendance service's handling of attendance requests (kept in this process); not this product's code.
package com.zalmevel.teams.domain.timecard;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the status last set for each request's attendance record, per tenant. */
@Service
public class RemoteAttendFlowServiceStandIn implements RemoteAttendFlowService {

    private final Map<String, String> statuses = new ConcurrentHashMap<>();

    @Override
    public boolean updateStatus(List<Long> requestIds, String status, String tenantKey) {
        if (requestIds == null) {
            return false;
        }
        for (Long requestId : requestIds) {
            statuses.put(tenantKey + "_" + requestId, status);
        }
        return true;
    }

    public String getStatus(String tenantKey, long requestId) {
        return statuses.get(tenantKey + "_" + requestId);
    }

    /** tenant + request -> the saved attendance record (form, form data, name, creator). */
    private final Map<String, Object[]> records = new ConcurrentHashMap<>();

    @Override
    public boolean checkSaveFlowData(long formId, long formDataId, long requestId, String requestName, long creator, String tenantKey) {
        records.put(tenantKey + "_" + requestId, new Object[]{formId, formDataId, requestName, creator});
        statuses.put(tenantKey + "_" + requestId, "NORMAL");
        return true;
    }

    public Object[] getRecord(String tenantKey, long requestId) {
        return records.get(tenantKey + "_" + requestId);
    }
}

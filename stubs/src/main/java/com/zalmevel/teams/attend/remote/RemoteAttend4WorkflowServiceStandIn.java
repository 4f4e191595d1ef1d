// Stand-in for the platform attendance service's workflow RPC service (kept in this process); not this product's code.
package com.zalmevel.teams.attend.remote;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the attendance settings of each workflow in memory; a copy gives the new version the old one's settings. */
@Service
public class RemoteAttend4WorkflowServiceStandIn implements RemoteAttend4WorkflowService {

    private final Map<Long, Map<String, Object>> flowSettings = new ConcurrentHashMap<>();

    @Override
    public void copyFlowSetting(long oldWorkflowId, long newWorkflowId, SimpleEmployee employee, String optType) {
        Map<String, Object> settings = flowSettings.get(oldWorkflowId);
        if (settings != null) {
            flowSettings.put(newWorkflowId, new HashMap<>(settings));
        }
    }

    public Map<String, Object> getFlowSetting(long workflowId) {
        return flowSettings.get(workflowId);
    }

    public void putFlowSetting(long workflowId, Map<String, Object> settings) {
        flowSettings.put(workflowId, new HashMap<>(settings));
    }
}

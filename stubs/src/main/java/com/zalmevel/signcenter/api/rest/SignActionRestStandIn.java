// Stand-in for the sign center's action RPC service (kept in this process); not this product's code.
package com.zalmevel.signcenter.api.rest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Records, per workflow id, the entity type under which a new version's sign settings were added. */
@Service
public class SignActionRestStandIn implements SignActionRest {

    private final Map<Long, String> versionSettings = new ConcurrentHashMap<>();

    @Override
    public void addNewVersionSettingByWorkflowid(long workflowId, Object user, String entityType) {
        versionSettings.put(workflowId, String.valueOf(entityType));
    }

    public String getVersionSetting(long workflowId) {
        return versionSettings.get(workflowId);
    }
}

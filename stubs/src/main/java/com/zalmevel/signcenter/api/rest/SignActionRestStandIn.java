// Stand-in for the sign center's action RPC service (kept in this process); not this product's code.
package com.zalmevel.signcenter.api.rest;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import com.zalmevel.signcenter.api.entity.contract.SignActionResult;
import com.zalmevel.signcenter.api.entity.contract.SignActionEntity;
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

    private final List<SignActionEntity> actions = new CopyOnWriteArrayList<>();

    /** Keeps the action; the sign center accepts every action it is given. */
    @Override
    public SignActionResult doAction(SignActionEntity signAction) {
        actions.add(signAction);
        SignActionResult result = new SignActionResult();
        result.setSuccess(true);
        return result;
    }

    public List<SignActionEntity> getActions() {
        return actions;
    }
}

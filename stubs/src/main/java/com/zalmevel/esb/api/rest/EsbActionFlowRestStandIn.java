// Stand-in for the platform ESB service; not this product's code.
package com.zalmevel.esb.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** The purchase check stays in force: no tenant has bought ESB until {@link #setPaid} (a test's own call) says so. */
@Component
public class EsbActionFlowRestStandIn implements EsbActionFlowRest {

    private final Set<String> paidTenants = ConcurrentHashMap.newKeySet();

    /** tenantKey + ":" + workflowId of the action flow copies running now. */
    private final Set<String> copyingWorkflows = ConcurrentHashMap.newKeySet();

    public void setCopyingActionFlow(Long workflowId, String tenantKey, boolean copying) {
        if (copying) {
            copyingWorkflows.add(tenantKey + ":" + workflowId);
        } else {
            copyingWorkflows.remove(tenantKey + ":" + workflowId);
        }
    }

    @Override
    public WeaResult<Boolean> getCopyActionFlowStatus(Long workflowId, String tenantKey) {
        return WeaResult.success(copyingWorkflows.contains(tenantKey + ":" + workflowId));
    }

    public void setPaid(String tenantKey, boolean paid) {
        if (paid) {
            paidTenants.add(tenantKey);
        } else {
            paidTenants.remove(tenantKey);
        }
    }

    @Override
    public WeaResult<Boolean> getEsbPayAuth(String tenantKey, Long userId) {
        if (tenantKey != null && paidTenants.contains(tenantKey)) {
            return WeaResult.success(Boolean.TRUE);
        }
        WeaResult<Boolean> result = WeaResult.fail("not purchased");
        return result.setData(Boolean.FALSE);
    }

    /** tenantKey + ":" + id -> action flow, kept by {@link #putActionFlow}. */
    private final java.util.Map<String, com.zalmevel.esb.base.entity.designer.ApplicationEntity> actionFlows = new ConcurrentHashMap<>();

    public void putActionFlow(com.zalmevel.esb.base.entity.designer.ApplicationEntity entity) {
        actionFlows.put(entity.getTenantKey() + ":" + entity.getId(), entity);
    }

    @Override
    public WeaResult<com.zalmevel.esb.base.entity.designer.ApplicationEntity> getActionFlowById(Long id, String tenantKey) {
        return WeaResult.success(actionFlows.get(tenantKey + ":" + id));
    }

    @Override
    public WeaResult<Long> getConditionMapBaseId(String tenantKey) {
        return WeaResult.success(com.zalmevel.common.distribution.genid.IdGenerator.generate());
    }
}

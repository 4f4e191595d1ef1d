// Stand-in for the platform's SynergyRest; not this product's code.
package com.zalmevel.portal.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the synergy switch set per tenant, module and flow; unset means not used. */
@Service
public class SynergyRestStandIn implements SynergyRest {

    private final Map<String, Boolean> used = new ConcurrentHashMap<>();

    public void setWorkflowSynergyIsUse(String tenantKey, String module, long workflowId, boolean use) {
        used.put(tenantKey + "|" + module + "|" + workflowId, use);
    }

    @Override
    public WeaResult<Object> getWorkflowSynergyIsUse(String tenantKey, String module, long workflowId, int create) {
        return WeaResult.success(used.getOrDefault(tenantKey + "|" + module + "|" + workflowId, Boolean.FALSE));
    }
}

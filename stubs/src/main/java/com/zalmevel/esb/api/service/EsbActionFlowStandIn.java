// Stand-in for the platform ESB service's action flow runner; not this product's code.
package com.zalmevel.esb.api.service;

import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.esb.api.entity.EventParams;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * No ESB runs in this program: a flow is whatever was registered for its id (a function of the parameters);
 * a flow that none registered answers result code 404. Every trigger is kept, so what one call sent can be read.
 */
@Component
public class EsbActionFlowStandIn implements EsbActionFlow {

    private final Map<Long, Function<EventParams, EsbResponseEntity>> flows = new ConcurrentHashMap<>();
    private final List<EventParams> triggered = new CopyOnWriteArrayList<>();

    public void registerFlow(Long esbFlowId, Function<EventParams, EsbResponseEntity> flow) {
        flows.put(esbFlowId, flow);
    }

    public List<EventParams> getTriggered() {
        return triggered;
    }

    @Override
    public EsbResponseEntity customTriggerEsbFlow(EventParams params, String tenantKey) {
        triggered.add(params);
        Function<EventParams, EsbResponseEntity> flow = params == null ? null : flows.get(params.getEsbFlowId());
        EsbResponseEntity result;
        if (flow == null) {
            result = new EsbResponseEntity();
            result.setResultCode(404);
            result.setResultMsg("ESB action flow not found: " + (params == null ? null : params.getEsbFlowId()));
        } else {
            result = flow.apply(params);
        }
        if (result.getBatchKey() == null) {
            result.setBatchKey(UUID.randomUUID().toString());
        }
        return result;
    }

    /** Runs in this thread, so the timeout never comes into play. */
    @Override
    public EsbResponseEntity mainTriggerEsbFlow(EventParams params, String tenantKey, int timeoutSeconds) {
        return customTriggerEsbFlow(params, tenantKey);
    }
}

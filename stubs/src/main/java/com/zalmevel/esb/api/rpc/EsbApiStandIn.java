// Stand-in for the platform ESB service (action flows registered in this process); not this product's code.
package com.zalmevel.esb.api.rpc;

import com.zalmevel.esb.api.entity.EsbResponseEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.springframework.stereotype.Service;

/** An action flow is a function from the JSON parameters to its output; an unknown flow fails. */
@Service
public class EsbApiStandIn implements EsbApi {

    private final Map<Long, Function<String, Object>> flows = new ConcurrentHashMap<>();

    public void putFlow(long actionId, Function<String, Object> flow) {
        flows.put(actionId, flow);
    }

    @Override
    public EsbResponseEntity execute(String triggerType, long actionId, String params, long userId) {
        EsbResponseEntity response = new EsbResponseEntity();
        Function<String, Object> flow = flows.get(actionId);
        if (flow == null) {
            response.setResultCode(404);
            response.setResultMsg("action flow " + actionId + " not found");
            return response;
        }
        try {
            response.setData(flow.apply(params));
            response.setResultCode(200);
        } catch (RuntimeException e) {
            response.setResultCode(500);
            response.setResultMsg(e.getMessage());
        }
        return response;
    }

    /** Per tenant and event, the form fields the event reads. */
    private final Map<String, java.util.List<String>> eventFields = new ConcurrentHashMap<>();

    public void putEventFields(long eventId, String tenantKey, java.util.List<String> fieldIds) {
        eventFields.put(tenantKey + "|" + eventId, new java.util.ArrayList<>(fieldIds));
    }

    @Override
    public com.zalmevel.common.base.entity.result.WeaResult<java.util.List<String>> getFormFieldIdByEventId(long eventId, String tenantKey) {
        return com.zalmevel.common.base.entity.result.WeaResult.success(
                new java.util.ArrayList<>(eventFields.getOrDefault(tenantKey + "|" + eventId, new java.util.ArrayList<>())));
    }
}

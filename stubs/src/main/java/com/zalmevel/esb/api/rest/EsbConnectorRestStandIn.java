// Stand-in for the platform ESB connector service; not this product's code.
package com.zalmevel.esb.api.rest;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps connectors, their interfaces and conditions in memory, per tenant. */
@Component
public class EsbConnectorRestStandIn implements EsbConnectorRest {

    /** tenantKey + ":" + connectorId -> name, set by {@link #putConnector}. */
    private final Map<String, String> connectorNames = new ConcurrentHashMap<>();
    /** tenantKey -> interfaces saved (each the saved JSON plus "interfaceId", "status"). */
    private final Map<String, List<Map>> interfaces = new ConcurrentHashMap<>();
    /** tenantKey + ":" + conditionId -> saved condition. */
    private final Map<String, JSONObject> conditions = new ConcurrentHashMap<>();

    public void putConnector(String tenantKey, Long connectorId, String name) {
        connectorNames.put(tenantKey + ":" + connectorId, name);
    }

    @Override
    public WeaResult<String> getConnectorNameById(String tenantKey, Long connectorId, Integer langId) {
        return WeaResult.success(connectorNames.get(tenantKey + ":" + connectorId));
    }

    @Override
    public WeaResult<List<Map>> getInterfaceByConnectorId(String tenantKey, Long connectorId, Map params) {
        List<Map> list = interfaces.getOrDefault(tenantKey, new ArrayList<>());
        synchronized (list) {
            return WeaResult.success(new ArrayList<>(list));
        }
    }

    @Override
    public WeaResult<Map<String, Object>> saveParamsByJson(String tenantKey, Long userId, String type, JSONObject params) {
        long interfaceId = IdGenerator.generate();
        JSONObject saved = new JSONObject(new HashMap<>(params));
        Object definition = saved.get("definition");
        if (definition instanceof Map && !(definition instanceof JSONObject)) {
            saved.put("definition", new JSONObject((Map<String, Object>) definition));
        }
        saved.put("interfaceId", interfaceId);
        saved.put("type", type);
        saved.put("creator", userId);
        List<Map> list = interfaces.computeIfAbsent(tenantKey, k -> new ArrayList<>());
        synchronized (list) {
            list.add(saved);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("interfaceId", interfaceId);
        return WeaResult.success(data);
    }

    @Override
    public WeaResult<Boolean> changeInterfaceStatus(String tenantKey, Long interfaceId, Integer status) {
        List<Map> list = interfaces.getOrDefault(tenantKey, new ArrayList<>());
        synchronized (list) {
            for (Map item : list) {
                if (interfaceId != null && interfaceId.equals(item.get("interfaceId"))) {
                    item.put("status", status);
                    return WeaResult.success(Boolean.TRUE);
                }
            }
        }
        return WeaResult.success(Boolean.FALSE);
    }

    @Override
    public WeaResult<Map<String, Object>> saveConditionByJson(String tenantKey, Long userId, JSONObject params) {
        long conditionId = IdGenerator.generate();
        conditions.put(tenantKey + ":" + conditionId, params);
        Map<String, Object> data = new HashMap<>();
        data.put("conditionId", conditionId);
        return WeaResult.success(data);
    }
}

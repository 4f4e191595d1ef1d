// Stand-in for the platform ESB connector service's RPC interface; not this product's code.
package com.zalmevel.esb.api.rest;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.List;
import java.util.Map;

public interface EsbConnectorRest {

    /** The connector's display name; data null when the tenant has no such connector. */
    WeaResult<String> getConnectorNameById(String tenantKey, Long connectorId, Integer langId);

    /** The connector's interfaces, each a map with its "definition" (holding the "address"). */
    WeaResult<List<Map>> getInterfaceByConnectorId(String tenantKey, Long connectorId, Map params);

    /** Saves an interface given as JSON (base, definition, request, response, condition); data holds "interfaceId". */
    WeaResult<Map<String, Object>> saveParamsByJson(String tenantKey, Long userId, String type, JSONObject params);

    /** Sets an interface's status (0 = published). */
    WeaResult<Boolean> changeInterfaceStatus(String tenantKey, Long interfaceId, Integer status);

    /** Saves a condition given as JSON; data holds "conditionId". */
    WeaResult<Map<String, Object>> saveConditionByJson(String tenantKey, Long userId, JSONObject params);
}

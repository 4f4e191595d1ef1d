// Stand-in for the low-code platform's relation RPC service (kept in this process); not this product's code.
package com.zalmevel.ecode.api.rpc;

import com.zalmevel.ecode.api.dto.TableCopyDto;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the low-code settings of each table (per tenant) in memory; a copy gives the new table the old one's settings. */
@Service
public class EcodeRelServiceStandIn implements EcodeRelService {

    private final Map<String, Map<String, Object>> tableSettings = new ConcurrentHashMap<>();

    public void putTableSettings(String tenantKey, String tableId, Map<String, Object> settings) {
        tableSettings.put(tenantKey + ":" + tableId, new HashMap<>(settings));
    }

    public Map<String, Object> getTableSettings(String tenantKey, String tableId) {
        return tableSettings.get(tenantKey + ":" + tableId);
    }

    @Override
    public Boolean copyTable(TableCopyDto dto) {
        Map<String, Object> settings = tableSettings.get(dto.getTenantKey() + ":" + dto.getOldId());
        if (settings != null) {
            tableSettings.put(dto.getTenantKey() + ":" + dto.getNewId(), new HashMap<>(settings));
        }
        return Boolean.TRUE;
    }
}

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

    private final Map<String, com.zalmevel.ecode.api.dto.TableDto> tables = new ConcurrentHashMap<>();

    private final Map<String, java.util.List<com.zalmevel.ecode.api.dto.FolderDto>> tableApps = new ConcurrentHashMap<>();

    public void putTable(String tenantKey, String tableId, com.zalmevel.ecode.api.dto.TableDto table) {
        tables.put(tenantKey + ":" + tableId, table);
    }

    public void putTableApps(String tableId, java.util.List<com.zalmevel.ecode.api.dto.FolderDto> apps) {
        tableApps.put(tableId, new java.util.ArrayList<>(apps));
    }

    @Override
    public java.util.List<com.zalmevel.ecode.api.dto.FolderDto> listAppByTableId(String tableId) {
        return new java.util.ArrayList<>(tableApps.getOrDefault(tableId, java.util.Collections.emptyList()));
    }

    @Override
    public com.zalmevel.ecode.api.dto.TableDto listByTableId(String tenantKey, String tableId) {
        return tables.get(tenantKey + ":" + tableId);
    }

    @Override
    public java.util.List<com.zalmevel.ecode.api.dto.TableDto> listByTableIds(String tenantKey, java.util.List<String> tableIds) {
        java.util.List<com.zalmevel.ecode.api.dto.TableDto> found = new java.util.ArrayList<>();
        if (tableIds != null) {
            for (String tableId : tableIds) {
                com.zalmevel.ecode.api.dto.TableDto table = tables.get(tenantKey + ":" + tableId);
                if (table != null) {
                    found.add(table);
                }
            }
        }
        return found;
    }
}

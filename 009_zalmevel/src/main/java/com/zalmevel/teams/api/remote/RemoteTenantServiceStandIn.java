// Stand-in for the platform tenant service; not this product's code.
package com.zalmevel.teams.api.remote;

import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.api.tenant.TenantModuleType;
import com.zalmevel.teams.api.tenant.TenantStatus;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.teams.security.context.CurrentTenant;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

/**
 * Keeps tenants and their paid modules in memory, from the start the record of the tenant the program runs as
 * (setting hrm.default.tenant-key, named by hrm.default.tenant-name, default "Default tenant"). Purchase checks
 * stay in force: a tenant has paid for no module until {@link #setPaidModule} (a test's own call) says so. Also
 * serves the tenant context's current tenant.
 */
@Component
public class RemoteTenantServiceStandIn implements RemoteTenantService {

    private final Map<String, StoredTenant> tenants = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> paidModules = new ConcurrentHashMap<>();

    public RemoteTenantServiceStandIn() {
        TenantContext.setTenantLoader(this::loadTenant);
        TenantImpl running = new TenantImpl();
        running.setTenantKey(HrmOrgStore.defaultTenantKey());
        running.setTenantName(HrmOrgStore.setting("hrm.default.tenant-name", "Default tenant"));
        saveTenant(running);
    }

    /** Stores (or replaces) a tenant. */
    public void saveTenant(TenantImpl tenant) {
        StoredTenant stored = new StoredTenant();
        BeanUtils.copyProperties(tenant, stored);
        stored.setTenantKey(tenant.getTenantKey());
        stored.setTenantName(tenant.getTenantName());
        stored.setDateCreated(tenant.getDateCreated());
        tenants.put(tenant.getTenantKey(), stored);
    }

    public void setPaidModule(String tenantKey, String module, boolean paid) {
        Set<String> modules = paidModules.computeIfAbsent(tenantKey, k -> ConcurrentHashMap.newKeySet());
        if (paid) {
            modules.add(module);
        } else {
            modules.remove(module);
        }
    }

    @Override
    public StoredTenant loadTenant(String tenantKey) {
        return tenantKey == null ? null : tenants.get(tenantKey);
    }

    @Override
    public boolean isPayModule(String tenantKey, TenantModuleType module) {
        return module != null && listTenantPayModules(tenantKey).contains(module.name());
    }

    @Override
    public List<String> listTenantPayModules(String tenantKey) {
        Set<String> modules = tenantKey == null ? null : paidModules.get(tenantKey);
        return modules == null ? new ArrayList<>() : new ArrayList<>(modules);
    }

    /**
     * The store keeps no sign-in times, so every stored tenant counts as active since the date; a tenant
     * without a status counts as normal. Keys are sorted so that pages follow each other.
     */
    @Override
    public JSONObject queryKeyByTimeAndStatusWithPage(Date since, TenantStatus[] statuses, long pageSize, long currentPage) {
        List<TenantStatus> wanted = statuses == null ? new ArrayList<>() : Arrays.asList(statuses);
        List<String> keys = tenants.values().stream()
                .filter(t -> wanted.contains(t.getStatus() == null ? TenantStatus.normal : t.getStatus()))
                .map(TenantImpl::getTenantKey).sorted().collect(Collectors.toList());
        long size = Math.max(pageSize, 1L);
        long page = Math.max(currentPage, 1L);
        List<String> datas = keys.stream().skip((page - 1) * size).limit(size).collect(Collectors.toList());
        JSONObject body = new JSONObject();
        body.put("datas", datas);
        body.put("totalCount", keys.size());
        body.put("pageSize", size);
        body.put("currentPage", page);
        JSONObject result = new JSONObject();
        result.put("body", body);
        return result;
    }

    /** A stored tenant, also readable through the tenant context. */
    public static class StoredTenant extends TenantImpl implements CurrentTenant {
        private static final long serialVersionUID = 1L;
    }
}

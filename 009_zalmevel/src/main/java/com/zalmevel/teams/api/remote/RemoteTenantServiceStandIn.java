// Stand-in for the platform tenant service; not this product's code.
package com.zalmevel.teams.api.remote;

import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.api.tenant.TenantModuleType;
import com.zalmevel.teams.security.context.CurrentTenant;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Keeps tenants and their paid modules in memory. Purchase checks stay in force: a tenant has paid for no
 * module until {@link #setPaidModule} (a test's own call) says so. Also serves the tenant context's current
 * tenant.
 */
@Component
public class RemoteTenantServiceStandIn implements RemoteTenantService {

    private final Map<String, StoredTenant> tenants = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> paidModules = new ConcurrentHashMap<>();

    public RemoteTenantServiceStandIn() {
        TenantContext.setTenantLoader(this::loadTenant);
    }

    /** Stores (or replaces) a tenant. */
    public void saveTenant(TenantImpl tenant) {
        StoredTenant stored = new StoredTenant();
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

    /** A stored tenant, also readable through the tenant context. */
    public static class StoredTenant extends TenantImpl implements CurrentTenant {
        private static final long serialVersionUID = 1L;
    }
}

// Stand-in for the platform tenant service's RPC interface (its types are the tenant API of this part); not this product's code.
package com.zalmevel.teams.api.remote;

import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.api.tenant.TenantModuleType;

import java.util.List;

public interface RemoteTenantService {

    /** The tenant of the key, or null. */
    TenantImpl loadTenant(String tenantKey);

    /** Whether the tenant has paid for the module. */
    boolean isPayModule(String tenantKey, TenantModuleType module);

    /** The modules the tenant has paid for. */
    List<String> listTenantPayModules(String tenantKey);
}

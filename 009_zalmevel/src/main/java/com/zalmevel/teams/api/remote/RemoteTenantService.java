// Stand-in for the platform tenant service's RPC interface (its types are the tenant API of this part); not this product's code.
package com.zalmevel.teams.api.remote;

import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.api.tenant.TenantModuleType;
import com.zalmevel.teams.api.tenant.TenantStatus;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

public interface RemoteTenantService {

    /** The tenant of the key, or null. */
    TenantImpl loadTenant(String tenantKey);

    /** Whether the tenant has paid for the module. */
    boolean isPayModule(String tenantKey, TenantModuleType module);

    /** The modules the tenant has paid for. */
    List<String> listTenantPayModules(String tenantKey);

    /**
     * One page of the keys of the tenants in one of the statuses that were active since the date:
     * {"body": {"datas": [keys], "totalCount", "pageSize", "currentPage"}}.
     */
    JSONObject queryKeyByTimeAndStatusWithPage(Date since, TenantStatus[] statuses, long pageSize, long currentPage);

    /** The tenant of the key, or null (the same as loadTenant). */
    default TenantImpl findTenant(String tenantKey) {
        return loadTenant(tenantKey);
    }
}

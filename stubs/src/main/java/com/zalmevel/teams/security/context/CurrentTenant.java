// Stand-in for the platform's view of the current tenant; not this product's code.
package com.zalmevel.teams.security.context;

/** What the tenant context knows of a tenant. The tenant service's records implement it. */
public interface CurrentTenant {

    String getTenantKey();

    String getTenantName();
}

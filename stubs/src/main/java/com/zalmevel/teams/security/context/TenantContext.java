// Stand-in for the platform's current-tenant context; not this product's code.
package com.zalmevel.teams.security.context;

import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * The tenant of the current thread: the key set for it, else the signed-in user's tenant key.
 */
public class TenantContext {

    private static final ThreadLocal<String> CURRENT = new ThreadLocal<>();

    /** Loads a tenant record by key: set by the tenant service stand-in when it starts. */
    private static volatile java.util.function.Function<String, ? extends CurrentTenant> tenantLoader;

    public static void setTenantLoader(java.util.function.Function<String, ? extends CurrentTenant> loader) {
        tenantLoader = loader;
    }

    /**
     * The current tenant's record (of the tenant service's own type), or null when there is no current tenant
     * key or no such tenant.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CurrentTenant> T getCurrentTenant() {
        String key = getCurrentTenantKey();
        java.util.function.Function<String, ? extends CurrentTenant> loader = tenantLoader;
        return key == null || loader == null ? null : (T) loader.apply(key);
    }

    public static void setCurrentTenantKey(String tenantKey) {
        CURRENT.set(tenantKey);
    }

    public static void clear() {
        CURRENT.remove();
    }

    public static String getCurrentTenantKey() {
        String key = CURRENT.get();
        if (key == null) {
            SimpleEmployee employee = UserContext.getCurrentUser();
            key = employee == null ? null : employee.getTenantKey();
        }
        return key;
    }
}

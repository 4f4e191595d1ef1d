// Stand-in for the platform's current-tenant context; not this product's code.
package com.zalmevel.teams.security.context;

import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * The tenant of the current thread: the key set for it, else the signed-in user's tenant key.
 */
public class TenantContext {

    private static final ThreadLocal<String> CURRENT = new ThreadLocal<>();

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

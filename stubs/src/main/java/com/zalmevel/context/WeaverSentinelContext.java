// Stand-in for the platform's Sentinel (RPC downgrade) context; not this product's code.
package com.zalmevel.context;

/** Whether the next RPC call of this thread may be downgraded (answered by a fallback) on failure. */
public class WeaverSentinelContext {

    private static final ThreadLocal<Boolean> DOWNGRADE = new ThreadLocal<>();

    public static void setDowngradeType(boolean downgrade) {
        DOWNGRADE.set(downgrade);
    }

    public static boolean getDowngradeType() {
        Boolean value = DOWNGRADE.get();
        return value == null || value;
    }

    public static void clear() {
        DOWNGRADE.remove();
    }

    private static final ThreadLocal<String> TENANT_KEY = new ThreadLocal<>();

    /** The tenant the next RPC calls of this thread are made for. */
    public static void setTenantKey(String tenantKey) {
        TENANT_KEY.set(tenantKey);
    }

    public static String getTenantKey() {
        return TENANT_KEY.get();
    }
}

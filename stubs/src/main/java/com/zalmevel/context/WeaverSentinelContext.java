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
}

// Stand-in for the modified ShardingSphere's data-source routing hint; not this product's code.
// Holds the name of the data source the next statement of this thread should go to.
package org.apache.shardingsphere.core.route.type.standard;

public final class RouteDSThreadLocal {
    private static final ThreadLocal<String> ROUTE = new ThreadLocal<>();

    private RouteDSThreadLocal() {
    }

    public static ThreadLocal<String> getRouteThreadLocal() {
        return ROUTE;
    }
}

// Stand-in for a class of the modified ShardingSphere that sharding-jdbc 4.1.1 lacks; not this product's code.
package org.apache.shardingsphere.core.route.router.masterslave;

/** A per-thread routing hint of the current request. */
public class DatabaseThreadLocalTool {

    private static final ThreadLocal<String> STRING_THREAD_LOCAL = new ThreadLocal<>();

    public static ThreadLocal<String> getStringThreadLocal() {
        return STRING_THREAD_LOCAL;
    }
}

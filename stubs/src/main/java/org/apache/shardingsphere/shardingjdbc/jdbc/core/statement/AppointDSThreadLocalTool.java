// Stand-in for a class of the modified ShardingSphere that sharding-jdbc 4.1.1 lacks; not this product's code.
package org.apache.shardingsphere.shardingjdbc.jdbc.core.statement;

/** A per-thread hint naming the datasource the current work is routed to. */
public class AppointDSThreadLocalTool {

    private static final ThreadLocal<String> STRING_THREAD_LOCAL = new ThreadLocal<>();

    public static ThreadLocal<String> getStringThreadLocal() {
        return STRING_THREAD_LOCAL;
    }
}

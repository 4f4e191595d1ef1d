// Stand-in for a class of the modified ShardingSphere that sharding-jdbc 4.1.1 lacks; not this product's code.
package org.apache.shardingsphere.api.util;

/** Shared sharding settings read at start. */
public class DataUtil {

    /** Whether the SQL that goes through the sharding data source is logged ("sql.show"). */
    public static volatile boolean sqlShow;
}

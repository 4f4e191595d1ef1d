// Stand-in for a class of the modified ShardingSphere that sharding-jdbc 4.1.1 lacks; not this product's code.
package org.apache.shardingsphere.api.util;

import java.util.HashMap;
import java.util.Map;

/** The sharding settings and spare (expansion) state loaded when the sharding data source is built. */
public class ShardingEnvironmentConstant {

    public static volatile boolean openMasterSlave;
    /** mysql, oracle, sqlserver, dm, pg or st */
    public static volatile String dbType;
    public static volatile String defaultAddKeyDS;
    public static volatile boolean enableDDLByTenantKey;
    public static volatile String moduleName;
    public static volatile String spareTime;
    public static volatile String spareCacheTime;
    public static volatile String migrationTime;
    public static volatile boolean enableSpareDS;
    /** isOpen of sharding_history_spare */
    public static volatile Integer enableSpareTable = 0;
    public static volatile boolean enableCompareEnable;
    public static volatile Integer delayTime = 0;
    /** table name to its key column, from sharding_history_detail */
    public static volatile Map<String, String> historyMap = new HashMap<>();
    public static volatile int connSize;
}

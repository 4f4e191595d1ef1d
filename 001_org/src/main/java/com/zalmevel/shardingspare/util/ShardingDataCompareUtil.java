package com.zalmevel.shardingspare.util;

import org.apache.shardingsphere.shardingjdbc.jdbc.core.datasource.ShardingDataSource;

/**
 * Holds the sharding data source last built by DataSourcesDetailUtil, for data comparison.
 */
public class ShardingDataCompareUtil {
    public static volatile ShardingDataSource shardingDataSource;
}

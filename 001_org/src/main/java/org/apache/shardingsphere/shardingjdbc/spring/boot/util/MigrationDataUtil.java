package org.apache.shardingsphere.shardingjdbc.spring.boot.util;

import org.apache.shardingsphere.shardingjdbc.jdbc.core.datasource.ShardingDataSource;

/**
 * Holds the sharding data source last built by DataSourcesDetailUtil.
 */
public class MigrationDataUtil {
    public static volatile ShardingDataSource shardingDataSource;
}

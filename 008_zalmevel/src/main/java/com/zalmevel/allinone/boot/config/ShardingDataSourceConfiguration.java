package com.zalmevel.allinone.boot.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.shardingsphere.api.config.sharding.ShardingRuleConfiguration;
import org.apache.shardingsphere.shardingjdbc.spring.boot.util.DataSourcesDetailUtil;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;

/**
 * 数据源: the program's data source, the pool of {@code spring.datasource.*} (bean {@code dataSource}), and over it
 * as the one shard ds0 the sharding-jdbc data source that 001_org's {@link DataSourcesDetailUtil} builds from its
 * sharding tables (schema-001_org.sql) with 001's algorithms; building it hands the shards to 001's table checks and
 * tenant-key queue. The sharding one is not the program's main data source: sharding-jdbc 4.1.1's result sets do
 * not answer {@code getObject(column, type)}, which MyBatis reads every java.time column with (see README).
 */
@Configuration
public class ShardingDataSourceConfiguration {

    @Bean("dataSource")
    @Primary
    public DataSource dataSource(DataSourceProperties properties) {
        return properties.initializeDataSourceBuilder().build();
    }

    /** After the parts' schema scripts, so that the sharding tables exist on a new database. */
    @Bean
    @DependsOn("dataSourceScriptDatabaseInitializer")
    public DataSource shardingDataSource(@Qualifier("dataSource") DataSource dataSource) {
        Map<String, DataSource> dataSourceMap = new HashMap<>();
        dataSourceMap.put("ds0", dataSource);
        return new DataSourcesDetailUtil().getDataSource(dataSourceMap, new ShardingRuleConfiguration(), new Properties());
    }
}

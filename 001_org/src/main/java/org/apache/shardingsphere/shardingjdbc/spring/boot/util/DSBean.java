package org.apache.shardingsphere.shardingjdbc.spring.boot.util;

import java.sql.Connection;
import java.util.List;

import lombok.Data;

/**
 * One sharding data source opened for clean-up: its name (ds0...), database name, open connection
 * and, for a vip database, its tenant keys.
 */
@Data
public class DSBean {
    private String shardingDb;
    private String dbName;
    private Connection connection;
    private boolean vip;
    private List<String> vipTenantKeyList;
}

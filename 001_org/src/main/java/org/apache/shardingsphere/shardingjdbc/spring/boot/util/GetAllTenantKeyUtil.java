package org.apache.shardingsphere.shardingjdbc.spring.boot.util;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * The common data sources (ds0..dsN, without slaves) that tenant keys are read from, as set when
 * the sharding data source is built.
 */
public class GetAllTenantKeyUtil {
    public static volatile List<DataSource> dataSourceList = new ArrayList<>();
}

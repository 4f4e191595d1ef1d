/*
 * Splits each configured logical table into physical shard tables on every physical data source of
 * a ShardingDataSource. Each table is split into one table per VIP tenant plus a fixed number of
 * hash-numbered tables, and existing rows are copied into them. sharding() drives the work in a
 * fixed order per data source and table. It records the split in sharding_table_name, creates a
 * <table>_wrel relation table and the target tables, and fills _wrel with tenant-to-table mappings
 * in batches. It then runs the copy statements that read _wrel and drops _wrel once all copies
 * succeed. After each data source it rebuilds the sharding context so the new tables take effect.
 */
package org.apache.shardingsphere.shardingjdbc.spring.boot.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.ShardingContext;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.datasource.ShardingDataSource;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.entity.ShardingSeparateEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Holds the data source, the shard count, the comma-separated table list and the upper-cased VIP
 * list. sharding() reads all four, so they must be set through the constructor before it is
 * called.
 */
@Component
public class ServiceShardingTableUtil {
    /**
     * 日志组件
     */
    private final Logger logger = LoggerFactory.getLogger(DataSourcesDetailUtil.class);
    /***
     * 批量更新插入条数
     */
    private int batchSize = 10000;
    /**
     * 数据源
     */
    private ShardingDataSource dataSource;
    /**
     * 分表数
     */
    private int shardingSize;
    /**
     * 需要分片的逻辑表名称[多个用,分割]
     */
    private String tableNameStr;
    /**
     * vip租户
     */
    private String vipStr;
    /**
     * sharding_table_name
     */
    private static final String SHARDING_TABLE_NAME = "sharding_table_name";

    /**
     * 申明表数据分片类构造函数
     *
     * @param dataSource   数据源
     * @param shardingSize 分表数
     */
    public ServiceShardingTableUtil(ShardingDataSource dataSource, int shardingSize, String tableNameStr, String vipStr) {
        this.dataSource = dataSource;
        this.shardingSize = shardingSize;
        this.tableNameStr = tableNameStr;
        if (vipStr == null) {
            vipStr = "";
        }
        this.vipStr = vipStr.toUpperCase();
    }

    /**
     * 数据分片方法
     */
    public void sharding() {
        //1.需要分片的逻辑表名称[多个用,分割],分表数,vip租户
        ShardingSeparateEntity shardingSeparateEntity = getShardingDetail(shardingSize, tableNameStr, vipStr);
        // The start time is taken once, before the data-source loop, so each logged duration is
        // cumulative from the start of the whole run, not per data source.
        long startTime = System.currentTimeMillis();
        //数据源对象
        Connection connection = null;
        if (shardingSeparateEntity != null && dataSource != null) {
            Map<String, DataSource> dataSourceMap = dataSource.getDataSourceMap();
            for (javax.sql.DataSource ds : dataSourceMap.values()) {
                try {
                    // Each physical data source gets its own connection. Every table, the relation
                    // table and each copy for that source run on it, and it is closed in the
                    // finally block.
                    connection = ds.getConnection();
                    //2.插入分片表明细到数据库
                    separateTableNameInsert(shardingSeparateEntity, vipStr, connection);
                    // The order per table matters. The copy statements built below are only run
                    // after _wrel has been filled, because each one selects the tenants mapped to
                    // its own target table.
                    for (String tableName : shardingSeparateEntity.getSeparateTableNames()) {
                        //3.创建一次中间表
                        createTenantRelTable(tableName, connection);
                        // Copy statements are collected here but run only in batchUpdate. Running
                        // them earlier would copy nothing, since _wrel is still empty at this
                        // point.
                        List<String> batchUpdateSqlList = new ArrayList<>();
                        //4.vip独享分表并插入数据
                        //4.1 判断是否有vip指定租户，若是有的话，独立生成一个分表
                        if (shardingSeparateEntity.getShardingVips() != null && shardingSeparateEntity.getShardingVips().size() > 0) {
                            for (String shardingVip : shardingSeparateEntity.getShardingVips()) {
                                //新表名
                                String newTableName = tableName + "_" + shardingVip;
                                createShardingTable(tableName, newTableName, connection);
                                String batchUpdateSql = "INSERT INTO " + newTableName + " SELECT * FROM " + tableName + " s" +
                                        " WHERE s.tenant_key IN (SELECT tenant_key FROM " + tableName + "_wrel WHERE sharding_table = '"
                                        + newTableName + "')" +
                                        " AND s.tenant_key IS NOT NULL";
                                batchUpdateSqlList.add(batchUpdateSql);
                            }
                        }
                        //5.老数据分库
                        if (shardingSeparateEntity.getShardingSize() > 0) {
                            for (int i = 0; i < shardingSeparateEntity.getShardingSize(); i++) {
                                // Hash tables are named by appending the bare index with no
                                // separator. For example, t_order with shard size 2 gives t_order0
                                // and t_order1, matching the names built in batchInsert.
                                String newTableName = tableName + i;
                                createShardingTable(tableName, newTableName, connection);
                                String batchUpdateSql = "INSERT INTO " + newTableName + " SELECT * FROM " + tableName + " s" +
                                        " WHERE s.tenant_key IN (SELECT tenant_key FROM " + tableName + "_wrel WHERE sharding_table = '"
                                        + newTableName + "')" +
                                        " AND s.tenant_key IS NOT NULL";
                                batchUpdateSqlList.add(batchUpdateSql);
                            }
                        }
                        //6.插入中间表数据类型  查询所有的 租户与分表 的关系，
                        String sqlQuery = " select distinct tenant_key from " + tableName + " where tenant_key is not null ";
                        // Rows with a null tenant_key are excluded here and by the copy
                        // statements, so they stay only in the logical table.
                        try (PreparedStatement pstQuery = connection.prepareStatement(sqlQuery);
                             ResultSet rs = pstQuery.executeQuery()) {
                        List<String> tenantKeyList = new ArrayList<>();
                        if (rs != null) {
                            int index = 0;
                            while (rs.next()) {
                                // Keys are upper-cased before grouping, so the stored mapping and
                                // the VIP check both use upper-case keys.
                                String tenantKey = rs.getString("tenant_key").toUpperCase();
                                tenantKeyList.add(tenantKey);
                                index++;
                                // Mappings are flushed every batchSize keys to bound the size of
                                // one multi-row insert. With 25000 keys, flushes happen at 10000
                                // and 20000, and the remaining 5000 are flushed after the loop.
                                if (index % batchSize == 0) {
                                    //批量插入
                                    batchInsert(tenantKeyList, shardingSeparateEntity.getShardingSize(), tableName, shardingSeparateEntity.getShardingVips(), connection);
                                    tenantKeyList.clear();
                                }
                            }
                            //关闭游标
                            rs.close();
                            // Flushes the last partial batch. With exactly 20000 keys the
                            // remainder is 0, so nothing is flushed again. With no keys,
                            // batchInsert is never called.
                            if (index % batchSize > 0) {
                                //批量插入
                                batchInsert(tenantKeyList, shardingSeparateEntity.getShardingSize(), tableName, shardingSeparateEntity.getShardingVips(), connection);
                            }
                        }
                        }
                        //7.批量更新部分数据
                        batchUpdate(batchUpdateSqlList, tableName, connection);
                    }
                } catch (SQLException throwables) {
                    // An SQLException here skips the remaining tables of this data source only.
                    // The outer loop continues with the next data source after the finally block.
                    throwables.printStackTrace();
                } finally {
                    try {
                        if (connection != null) {
                            connection.close();
                        }
                        long speedTime = System.currentTimeMillis() - startTime;
                        logger.info("数据分片完成耗时 :" + speedTime + " ms ");
                        // Runs after each data source, even on failure. It builds a new
                        // ShardingDataSource from the same data-source map and the current
                        // sharding properties.
                        ShardingDataSource dataSourceEnd = (ShardingDataSource) new DataSourcesDetailUtil().getDataSource(dataSource.getDataSourceMap(), null, ShardingContext.of(dataSource).getShardingProperties().getProps());
                        // Replaces the context held for the existing dataSource with the rebuilt
                        // one, so callers keep using the same object but route through the
                        // refreshed configuration.
                        ShardingContext.set(dataSource, ShardingContext.of(dataSourceEnd));
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * 分表分片信息存储表
     */
    public ShardingSeparateEntity getShardingDetail(int shardingSize, String tableNameStr, String vipStr) {
        ShardingSeparateEntity shardingBeanDataSource = new ShardingSeparateEntity();
        shardingBeanDataSource.setModuleTableName("sharding_separate");
        shardingBeanDataSource.setShardingSize(shardingSize);
        //逻辑表名称
        String[] tableNames = StringUtils.split(StringUtils.trimToEmpty(tableNameStr), ",");
        if (tableNames.length > 0) {
            List<String> tableNameList = new ArrayList<>(tableNames.length);
            Collections.addAll(tableNameList, tableNames);
            shardingBeanDataSource.setSeparateTableNames(tableNameList);
        }
        String[] vips = StringUtils.split(StringUtils.trimToEmpty(vipStr), ",");
        if (vips.length > 0) {
            List<String> vipList = new ArrayList<>(vips.length);
            Collections.addAll(vipList, vips);
            shardingBeanDataSource.setShardingVips(vipList);
        }
        return shardingBeanDataSource;
    }

    /**
     * 需要分片的逻辑表名称 数据库插入
     *
     * @param shardingSeparateEntity 分表实体对象
     * @param connection             连接
     */
    private void separateTableNameInsert(ShardingSeparateEntity shardingSeparateEntity, String vipStr, Connection connection) {
        PreparedStatement pst = null;
        if (shardingSeparateEntity.getSeparateTableNames().size() > 0) {
            try {
                for (String tableName : shardingSeparateEntity.getSeparateTableNames()) {
                    // Writes one row per logical table, holding the shard count and the whole VIP
                    // string rather than a per-table VIP.
                    String insertSql = "insert into " + SHARDING_TABLE_NAME + "(table_name,sharding_size,vip_table) values(?,?,?) ";
                    pst = connection.prepareStatement(insertSql);
                    pst.setString(1, tableName);
                    pst.setInt(2, shardingSeparateEntity.getShardingSize());
                    pst.setString(3, StringUtils.trimToEmpty(StringUtils.trimToEmpty(vipStr)));
                    pst.executeUpdate();
                    pst.close();
                }
            } catch (Exception e) {
                // A failure is only logged and stops the rows that follow. The split itself still
                // goes ahead.
                logger.warn("插入分表名称出现异常", e);
            } finally {
                try {
                    pst.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        }
    }

    /**
     * 批量更新sql
     *
     * @param batchUpdateSqlList sql 集合
     * @param connection         数据源连接对象
     */
    private void batchUpdate(List<String> batchUpdateSqlList, String tableName, Connection connection) {
        // The relation table is dropped only when there is at least one copy statement and every
        // copy succeeded.
        if (!batchUpdateSqlList.isEmpty()) {
            // Each copy statement runs in its own transaction. A failing statement is rolled back,
            // marks the run as incomplete, and the remaining statements still run.
            boolean copied = true;
            for (String batchUpdateSql : batchUpdateSqlList) {
                logger.info("正在批量更新数据：sql {}", batchUpdateSql);
                PreparedStatement pst = null;
                try {
                    connection.setAutoCommit(false);
                    pst = connection.prepareStatement(batchUpdateSql);
                    pst.execute();
                    connection.commit();
                } catch (Exception e) {
                    logger.warn("批量更新出现异常", e);
                    copied = false;
                    try {
                        connection.rollback();
                    } catch (SQLException ex) {
                        logger.warn("批量更新回滚出现异常", ex);
                    }
                } finally {
                    try {
                        pst.close();
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                }
            }
            //将中间表删除
            if (copied) {
                // _wrel is kept when any copy failed, so the mappings stay available for
                // inspection or a rerun.
                dropTenantRelTable(tableName, connection);
            }
        }
    }

    /**
     * 批量插入 数据批量插入
     *
     * @param tenantKeyList 租户集合
     * @param size          分表数
     * @param tableName     逻辑表
     * @param vipList 如果在vip名单中则独立建表
     */
    private void batchInsert(List<String> tenantKeyList, int size, String tableName, List<String> vipList, Connection connection) {
        List<Map<String, String>> mapList = new ArrayList<>();
        for (String tenantKey : tenantKeyList) {
            String targetTable = null;
            // VIP membership is checked first, so a VIP tenant goes to its own table even when
            // hash shards exist.
            if(vipList!=null && vipList.contains(tenantKey)){
                targetTable = tableName+"_"+tenantKey;
            }else if (size > 0) {
                // Taking the remainder before Math.abs keeps the index in 0..size-1 for negative
                // hashes. Example: key "AB" has hashCode 65*31+66 = 2081, and 2081 % 4 = 1, so
                // with size 4 it maps to <table>1.
                int index = Math.abs(tenantKey.hashCode() % size);
                //目标表
                targetTable = tableName + index;
            }
            // A key gets no target only when it is not a VIP and size is not positive. Such keys
            // are logged and left out of _wrel, so their rows are never copied.
            if (StringUtils.isEmpty(targetTable)) {
                logger.info("数据分片时，未获取到分表名 ::: " + " tenantKey {} ", tenantKey);
                continue;
            }
            Map<String, String> map = new HashMap<>();
            map.put("tenantKey", tenantKey);
            map.put("targetTable", targetTable);
            mapList.add(map);
        }
        int len = mapList.size();
        //拼接sql
        StringBuilder sb = new StringBuilder("insert into " + tableName + "_wrel" + "(tenant_key,sharding_table) values ");
        // Builds one "(?,?)" tuple per mapping, separated by commas. Three mappings give "values
        // (?,?),(?,?),(?,?)".
        for (int i = 0; i < len; i++) {
            sb.append("(?,?)");
            if (i < len - 1) {
                sb.append(",");
            }
        }
        PreparedStatement pst = null;
        try {
            connection.setAutoCommit(false);
            pst = connection.prepareStatement(sb.toString());
            //添加值
            for (int j = 0; j < len; j++) {
                // Parameters are 1-based and two per row, so row j binds tenant_key at 2j+1 and
                // sharding_table at 2j+2.
                int index = j * 2;
                Map<String, String> map = mapList.get(j);
                pst.setString(index + 1, map.get("tenantKey"));
                pst.setString(index + 2, map.get("targetTable"));
            }
            pst.executeUpdate();
            // The whole batch commits as one unit. Because tenant_key is the primary key of _wrel,
            // a repeated key makes the batch fail, and the rollback below discards every mapping
            // in it.
            connection.commit();
        } catch (Exception e) {
            logger.warn("批量插入出现异常", e);
            try {
                connection.rollback();
            } catch (SQLException ex) {
                logger.warn("批量插入回滚出现异常", ex);
            }
        } finally {
            try {
                pst.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }
    }

    /**
     * 创建租户与分表中间关系表
     *
     * @param tableName  旧逻辑表名
     * @param connection 数据源连接对象
     */
    private void createTenantRelTable(String tableName, Connection connection) {
        PreparedStatement pst = null;
        // The relation table keys on tenant_key, so each tenant has at most one target table. It
        // is indexed on sharding_table for the per-table lookups in the copy statements.
        String sql = "CREATE TABLE " + tableName + "_wrel (\n" +
                "  `tenant_key` varchar(64) NOT NULL,\n" +
                "  `sharding_table` varchar(64) DEFAULT NULL,\n" +
                "  PRIMARY KEY (`tenant_key`),\n" +
                "  KEY idx_sharding_table (sharding_table)\n" +
                ") ENGINE=InnoDB DEFAULT CHARSET=utf8;";
        try {
            pst = connection.prepareStatement(sql);
            pst.execute();
            logger.info("{}_wrel临时表已被创建", tableName);
        } catch (SQLException throwables) {
            // Errors are only printed, so an existing _wrel with the same name does not stop the
            // run. The later inserts then go into that existing table.
            throwables.printStackTrace();
        } finally {
            try {
                pst.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }
    }

    private void dropTenantRelTable(String tableName, Connection connection) {
        PreparedStatement pst = null;
        // Drops the relation table once every copy for this logical table has succeeded.
        String sql = "drop table " + tableName + "_wrel";
        try {
            pst = connection.prepareStatement(sql);
            pst.execute();
            logger.info("{}_wrel临时表已被删除", tableName);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        } finally {
            try {
                pst.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }
    }

    /**
     * 建立tableName的次级表
     *
     * @param tableName    逻辑表名称
     * @param newTableName 新表名称
     * @param connection   连接对象
     */
    private void createShardingTable(String tableName, String newTableName, Connection connection) {
        // CREATE TABLE ... LIKE copies the column and index definitions of the logical table but
        // not its rows. The rows are copied later by the INSERT ... SELECT statements.
        String createTableSql = "create table " + newTableName + " like " + tableName;
        PreparedStatement pst = null;
        try {
            pst = connection.prepareStatement(createTableSql);
            pst.execute();
            logger.info("{}表已被创建", newTableName);
        } catch (SQLException throwables) {
            // A failure, such as the table already existing, is printed and ignored, so a later
            // copy appends to whatever table is there.
            throwables.printStackTrace();
        } finally {
            try {
                pst.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }
    }
}

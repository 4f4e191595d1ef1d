/*
 * Splits each configured logical table on every physical data source of a ShardingDataSource into
 * two physical tables by an id threshold. For each table, sharding() records the split in
 * sharding_table_name, creates <table>0 and <table>1 with the same structure, and copies rows
 * below the threshold into the first and the rest into the second. After each data source it
 * rebuilds the sharding context so routing sees the new tables. The threshold and the table list
 * come from the constructor and must be set before sharding() runs.
 */
package org.apache.shardingsphere.shardingjdbc.spring.boot.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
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

@Component
public class ServiceShardingWorkflowUtil {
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
     * 大于等于这个id值的都在新表中处理
     */
    private int id;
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
    public ServiceShardingWorkflowUtil(ShardingDataSource dataSource, int shardingSize, String tableNameStr, int id) {
        this.dataSource = dataSource;
        this.shardingSize = shardingSize;
        this.tableNameStr = tableNameStr;
        // The id is the split point: rows with id below it go to <table>0, and rows with id equal
        // to or above it go to <table>1.
        this.id = id;
    }

    /**
     * 数据分片方法
     */
    public void sharding() {
        //1.需要分片的逻辑表名称[多个用,分割],分表数
        ShardingSeparateEntity shardingSeparateEntity = getShardingDetail(shardingSize, tableNameStr);
        //数据源对象
        Connection connection = null;

        PreparedStatement pst = null;
        if (shardingSeparateEntity != null && dataSource != null) {
            Map<String, DataSource> dataSourceMap = dataSource.getDataSourceMap();
            for (javax.sql.DataSource ds : dataSourceMap.values()) {
                // Unlike the tenant-based split, the timer restarts for each data source, so each
                // logged duration covers one source only.
                long startTime = System.currentTimeMillis();
                try {
                    connection = ds.getConnection();
                    separateTableNameInsert(shardingSeparateEntity, connection);
                    for (String tableName : shardingSeparateEntity.getSeparateTableNames()) {
                        // The target names are always the table name plus 0 and plus 1, whatever
                        // shardingSize is. shardingSize is only recorded in sharding_table_name.
                        String oldTableName = tableName+0;
                        String newTableName = tableName+1;
                        //老数据分库  新建分表
                        createShardingTable(tableName, oldTableName, connection);
                        createShardingTable(tableName, newTableName, connection);
                        // With id 1000, a row with id 999 is copied to <table>0 and a row with id
                        // 1000 to <table>1, so each row lands in exactly one table. The threshold
                        // is bound as a parameter rather than written into the SQL.
                        String oldUpdateSql = "INSERT INTO " + oldTableName + " SELECT * FROM " + tableName + " s" +
                                " WHERE s.id < ?";
                        String nesUpdateSql = "INSERT INTO " + newTableName + " SELECT * FROM " + tableName + " s" +
                                " WHERE s.id >= ?";
                        // The two copies are not wrapped in a transaction here. An SQLException in
                        // either one jumps to the catch and skips the remaining tables of this
                        // data source.
                        pst = connection.prepareStatement(oldUpdateSql);
                        pst.setInt(1, id);
                        pst.executeUpdate();
                        logger.info("数据迁移sql执行完成--->" + oldUpdateSql);
                        pst = connection.prepareStatement(nesUpdateSql);
                        pst.setInt(1, id);
                        pst.executeUpdate();
                        logger.info("数据迁移sql执行完成--->" + nesUpdateSql);
                    }
                } catch (SQLException throwables) {
                    // Failures are only printed. The finally block still closes the connection and
                    // refreshes the context, and the loop moves on to the next data source.
                    throwables.printStackTrace();
                } finally {
                    try {
                        if (connection != null) {
                            connection.close();
                        }
                        long speedTime = System.currentTimeMillis() - startTime;
                        logger.info("数据分片完成耗时 :" + speedTime + " ms ");
                        // Rebuilds a ShardingDataSource from the same data-source map and the
                        // current sharding properties, then installs its context on the existing
                        // dataSource.
                        ShardingDataSource dataSourceEnd = (ShardingDataSource) new DataSourcesDetailUtil().getDataSource(dataSource.getDataSourceMap(), null, ShardingContext.of(dataSource).getShardingProperties().getProps());
                        ShardingContext.set(dataSource, ShardingContext.of(dataSourceEnd));
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 需要分片的逻辑表名称 数据库插入
     *
     * @param shardingSeparateEntity 分表实体对象
     * @param connection             连接
     */
    private void separateTableNameInsert(ShardingSeparateEntity shardingSeparateEntity, Connection connection) {
        PreparedStatement pst = null;
        if (shardingSeparateEntity.getSeparateTableNames().size() > 0) {
            try {
                for (String tableName : shardingSeparateEntity.getSeparateTableNames()) {
                    String insertSql = "insert into " + SHARDING_TABLE_NAME + "(table_name,sharding_size,vip_table) values(?,?,?) ";
                    pst = connection.prepareStatement(insertSql);
                    pst.setString(1, tableName);
                    pst.setInt(2, shardingSeparateEntity.getShardingSize());
                    // The vip_table column holds the split id as text here, so the same record
                    // table serves both kinds of split.
                    pst.setString(3, String.valueOf(id));
                    pst.executeUpdate();
                }
            } catch (Exception e) {
                // Any failure stops the remaining records and is only logged. Table creation and
                // copying still go ahead.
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
     * 分表分片信息存储表
     */
    public ShardingSeparateEntity getShardingDetail(int shardingSize, String tableNameStr) {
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
        return shardingBeanDataSource;
    }

    /**
     * 建立tableName的次级表
     *
     * @param tableName    逻辑表名称
     * @param oldTableName 新建表名称
     * @param connection   连接对象
     */
    private void createShardingTable(String tableName, String oldTableName, Connection connection) {
        // The new table copies the logical table's structure but not its rows. If creation fails,
        // for example because the table exists, the error is printed and the copy goes into the
        // existing table.
        String createTableSql = "create table " + oldTableName + " like " + tableName;
        PreparedStatement pst = null;
        try {
            pst = connection.prepareStatement(createTableSql);
            pst.execute();
            logger.info("{}表已被创建", oldTableName);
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
}

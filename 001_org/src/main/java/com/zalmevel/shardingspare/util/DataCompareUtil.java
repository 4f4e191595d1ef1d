/*
 * Copies rows that are missing from a target table, and back-fills create and update times into a
 * target table from the document table. When the injected DataSource is a ShardingDataSource, each
 * physical data source is processed in turn; otherwise the single source is used. Both loops page
 * through rows in ascending key order, 500 at a time, and keep the last key read as the cursor for
 * the next page. Each page opens and closes its own connection. Exceptions are logged and end the
 * loop instead of reaching the caller.
 */
package com.zalmevel.shardingspare.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.api.util.ShardingUtils;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.datasource.ShardingDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataCompareUtil {
    /**
     * All three dependencies are optional, so dataSource can be null; a null fails the instanceof
     * check and reaches compareData, where the resulting exception is logged.
     */
    @Autowired(required = false)
    private DataSource dataSource;
    @Autowired(required = false)
    private DistributionLockInterface distributionLock;
    @Autowired(required = false)
    BaseCache baseCache;
    private static final Logger logger = LoggerFactory.getLogger("sys.sharding.log");

    /**
     * Runs compareData once for each physical source of a ShardingDataSource, so the copy stays
     * within each database and never crosses between them; an exception escaping one source stops
     * the remaining ones.
     */
    public void compareAllData(String tableName, String appointTableName, String keyStr, String dateStr) {
        try {
            if (dataSource instanceof ShardingDataSource) {
                ShardingDataSource shardingDataSource = (ShardingDataSource) dataSource;
                Map<String, DataSource> dataSourceMap = shardingDataSource.getDataSourceMap();
                for (Map.Entry<String, DataSource> entry : dataSourceMap.entrySet()) {
                    logger.info("compareAllData sharding===>{}===>{}===>{}===>{}", entry.getKey(), tableName, appointTableName, keyStr);
                    compareData(tableName, appointTableName, entry.getValue(), keyStr, dateStr);
                }
            } else {
                logger.info("compareAllData===>{}===>{}===>{}", tableName, appointTableName, keyStr);
                compareData(tableName, appointTableName, dataSource, keyStr, dateStr);
            }
        } catch (Exception e) {
            logger.error("compareAllData error===>{}===>{}===>{}===>{}", tableName, appointTableName, keyStr, e.toString());
        }
    }


    /**
     * Table and key names are concatenated into the SQL text, so they must be valid identifiers;
     * only dateStr is bound as a parameter.
     */
    public void compareData(String tableName, String appointTableName, DataSource dataSource, String keyStr, String dateStr) {
        boolean flag = true;
        // Long.MIN_VALUE is used as the starting cursor, so the first page begins at the lowest
        // key.
        Long maxId = Long.MIN_VALUE;
        String selectIdSql = null;
        // Page size; a page shorter than this is treated as the last one.
        int compareSize = 500;
        while (flag) {
            Connection conn = null;
            PreparedStatement pst = null;
            ResultSet rs = null;
            try {
                List<Long> idList = new ArrayList<>();
                if (dateStr == null) {
                    selectIdSql = "select " + keyStr + " as id from " + tableName + " where " + keyStr + " > " + maxId + " and " + keyStr + " not in (select " + keyStr + " from " + appointTableName + " where " + keyStr + " > " + maxId + " ) order by " + keyStr + " asc limit " + compareSize;
                } else {
                    // With a date, only source rows whose update_time is later than dateStr are
                    // considered; dateStr fills the single placeholder.
                    selectIdSql = "select " + keyStr + " as id from " + tableName + " where " + keyStr + " > " + maxId + " and update_time> ? and " + keyStr + " not in (select " + keyStr + " from " + appointTableName + " where " + keyStr + " > " + maxId + " ) order by " + keyStr + " asc limit " + compareSize;
                }

                logger.info("compareData selectIdSql===>{}", selectIdSql);
                conn = dataSource.getConnection();
                pst = conn.prepareStatement(selectIdSql);
                if (dateStr != null) {
                    pst.setString(1, dateStr);
                }
                rs = pst.executeQuery();
                while (rs.next()) {
                    Long id = rs.getLong("id");
                    idList.add(id);
                    // Rows arrive in ascending key order, so the last id read becomes the cursor:
                    // a full page ending at id 1500 makes the next query ask for keys > 1500.
                    maxId = id;
                }
                // Example: 500 ids lets the loop run again, 120 ids are inserted and the loop then
                // ends, and 0 ids ends it at the else branch.
                if (idList.size() < compareSize) {
                    flag = false;
                }
                if (idList.size() > 0) {
                    String idStr = StringUtils.join(idList.toArray(), ",");
                    // select * needs the target table to have the same columns in the same order
                    // as the source table.
                    String sql = "insert into " + appointTableName + " select * from " + tableName + " WHERE " + keyStr + " in( " + idStr + " )";
                    // The select statement is closed before pst is reassigned, so the finally
                    // block closes the insert statement along with rs and conn.
                    pst.close();
                    pst = conn.prepareStatement(sql);
                    pst.execute();
                } else {
                    flag = false;
                }
            } catch (Exception e) {
                logger.error("compareData execute error===>{}===>{}===>{}", tableName, selectIdSql, e.toString());
                // The first failure ends the loop; pages that already ran are not undone here, and
                // a later call starts again from the lowest key.
                flag = false;
            } finally {
                ShardingUtils.closeAll(rs, pst, conn);
            }
        }
    }

    /**
     * For each physical source, sets create_time and update_time in appointTableName from the
     * document table, matching appointTableName.source_id to document.id.
     */
    public void refreshAllData(String appointTableName) {
        try {
            if (dataSource instanceof ShardingDataSource) {
                ShardingDataSource shardingDataSource = (ShardingDataSource) dataSource;
                Map<String, DataSource> dataSourceMap = shardingDataSource.getDataSourceMap();
                for (Map.Entry<String, DataSource> entry : dataSourceMap.entrySet()) {
                    refreshData(appointTableName, entry.getValue(), "id", "source_id");
                }
            } else {
                refreshData(appointTableName, dataSource, "id", "source_id");
            }
        } catch (Exception e) {
            logger.error("distributionLockkey error===>{}===>{}", appointTableName, e.toString());
        }
    }

    /**
     * The source table is always document; keyStr pages over it and appointKey is the column in
     * appointTableName that must equal that key.
     */
    public void refreshData(String appointTableName, DataSource dataSource, String keyStr, String appointKey) {
        boolean flag = true;
        Long maxId = Long.MIN_VALUE;
        String selectIdSql = null;
        int compareSize = 500;
        while (flag) {
            Connection conn = null;
            PreparedStatement pst = null;
            ResultSet rs = null;
            try {
                // Reads up to 500 document rows past the cursor, using the same cursor and
                // page-size rules as compareData.
                selectIdSql = "select " + keyStr + " as id,create_time,last_update_time from document where " + keyStr + " > " + maxId + " ORDER BY " + keyStr + " asc limit " + compareSize;
                conn = dataSource.getConnection();
                pst = conn.prepareStatement(selectIdSql);
                rs = pst.executeQuery();
                List<HashMap<String,Object>> list=new ArrayList<>();
                while (rs.next()) {
                    Long id = rs.getLong("id");
                    Object createTime=rs.getObject("create_time");
                    Object updateTime=rs.getObject("last_update_time");
                    HashMap<String,Object> hashMap=new HashMap<>();
                    hashMap.put("id",id);
                    hashMap.put("createTime",createTime);
                    hashMap.put("updateTime",updateTime);
                    list.add(hashMap);
                    maxId = id;
                }
                // Stops after a short page; when exactly 500 rows are left, one more query returns
                // nothing and ends the loop at the else branch.
                if (list.size() < compareSize) {
                    flag = false;
                }
                if (list.size() > 0) {
                    String updateSql="update "+appointTableName+" set create_time=?,update_time=? where "+appointKey+" =?";
                    // With auto-commit off, the updates for the whole page are sent as one batch
                    // and committed together at the commit call.
                    conn.setAutoCommit(false);
                    pst.close();
                    pst=conn.prepareStatement(updateSql);
                    for (HashMap<String,Object> dataMap:list){
                        pst.setObject(1,dataMap.get("createTime"));
                        pst.setObject(2,dataMap.get("updateTime"));
                        pst.setObject(3,dataMap.get("id"));
                        pst.addBatch();
                    }
                    pst.executeBatch();
                    conn.commit();

                } else {
                    flag = false;
                }
            } catch (Exception e) {
                // An error ends the refresh for this source; pages committed earlier stay
                // committed.
                logger.error("compareData execute error===>{}===>{}===>{}", appointTableName, selectIdSql, e.toString());
                flag = false;
            } finally {
                ShardingUtils.closeAll(rs, pst, conn);
            }
        }
    }
}

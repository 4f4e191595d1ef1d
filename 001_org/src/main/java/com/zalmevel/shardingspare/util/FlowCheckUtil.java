package com.zalmevel.shardingspare.util;

import org.apache.shardingsphere.api.util.ShardingEnvironmentConstant;
import org.apache.shardingsphere.shardingjdbc.spring.boot.util.DataSourcesDetailUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

/**
 * check request right or no: reports the request id that splits the expanded workflow tables
 * (DataSourcesDetailUtil.requestId, the first vip table; 0 when no table is expanded).
 */
@Component
public class FlowCheckUtil {

    /** Whether the current thread reads the spare (recent) tables. */
    private static final ThreadLocal<Boolean> SPARE_TABLE_THREAD_LOCAL = new ThreadLocal<>();

    private static final Logger logger = LoggerFactory.getLogger("sys.sharding.log");

    public void checkRequestId() {
        logger.info("checkRequestId===>{}", DataSourcesDetailUtil.requestId);
    }

    /** The first request id of the expanded tables (0 when none is expanded). */
    public static int getRequestId() {
        return DataSourcesDetailUtil.requestId;
    }

    /**
     * 0 (WorkflowTimeShardingTableEnum.RECENT_YEAR) when the request lives in the current tables,
     * 1 (ALL) when it is at or below the expansion split and so also in the history tables.
     */
    public static Integer checkTableByID(long requestId) {
        int splitId = getRequestId();
        return splitId > 0 && requestId <= splitId ? 1 : 0;
    }

    public static ThreadLocal<Boolean> getSpareTableThreadLocal() {
        return SPARE_TABLE_THREAD_LOCAL;
    }

    /** isOpen of sharding_history_spare: 0 off, 1 recent tables, 2 all tables. */
    public static Integer getEnableSpareTable() {
        return ShardingEnvironmentConstant.enableSpareTable;
    }

    public static double getSpareTime() {
        return toDouble(ShardingEnvironmentConstant.spareTime);
    }

    public static double getSpareCacheTime() {
        return toDouble(ShardingEnvironmentConstant.spareCacheTime);
    }

    public static String getMigrationTime() {
        return ShardingEnvironmentConstant.migrationTime;
    }

    public static void setSpareTime(String spareTime) throws Exception {
        updateSpare("spare_time", spareTime);
        ShardingEnvironmentConstant.spareTime = spareTime;
    }

    public static void updateMigrationTime(String migrationTime) throws Exception {
        updateSpare("migration_time", migrationTime);
        ShardingEnvironmentConstant.migrationTime = migrationTime;
    }

    /** Switches the spare tables on (reading the recent tables). */
    public static void openSpareTable() throws Exception {
        updateSpare("isOpen", 1);
        ShardingEnvironmentConstant.enableSpareTable = 1;
    }

    /**
     * Copies the requests' rows into the history tables. The spare data source of the expanded
     * tables is not part of this build, so with the spare tables on this fails.
     */
    public void syncDataByRequestIdList(List<Long> requestIdList) {
        if (requestIdList == null || requestIdList.isEmpty() || spareTableOff()) {
            return;
        }
        throw new UnsupportedOperationException("no spare data source to sync requests " + requestIdList + " into");
    }

    private static boolean spareTableOff() {
        return ShardingEnvironmentConstant.enableSpareTable == null || ShardingEnvironmentConstant.enableSpareTable == 0;
    }

    private static double toDouble(String value) {
        return value == null || value.trim().isEmpty() ? 0 : Double.parseDouble(value.trim());
    }

    /** Writes one column of the module's sharding_history_spare row, when the sharding data source is up. */
    private static void updateSpare(String column, Object value) throws Exception {
        if (ShardingDataCompareUtil.shardingDataSource == null) {
            return;
        }
        String moduleName = ShardingEnvironmentConstant.moduleName != null ? ShardingEnvironmentConstant.moduleName : "flow";
        try (Connection conn = ShardingDataCompareUtil.shardingDataSource.getConnection();
             PreparedStatement pst = conn.prepareStatement("update sharding_history_spare set " + column + " = ? where module_name = ?")) {
            pst.setObject(1, value);
            pst.setString(2, moduleName);
            pst.executeUpdate();
        }
    }
}

package com.zalmevel.shardingspare.util;

import org.apache.shardingsphere.api.util.ShardingEnvironmentConstant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import java.util.List;

/**
 * Copies rows of the expanded (spare) tables between the current and the history tables, by the
 * rows' key column. The spare data source of the expanded tables is not part of this build: with
 * the spare tables off there is nothing to copy, with them on a copy fails.
 */
@Component
public class ShardingDatasyncUtil {

    private static final Logger logger = LoggerFactory.getLogger("sys.sharding.log");

    public void syncData(List<Long> idList, String tableName, String keyStr, String tenantKey) {
        sync("syncData", idList, tableName, keyStr, tenantKey);
    }

    public void syncHistoryData(List<Long> idList, String tableName, String keyStr, String tenantKey) {
        sync("syncHistoryData", idList, tableName, keyStr, tenantKey);
    }

    private void sync(String action, List<Long> idList, String tableName, String keyStr, String tenantKey) {
        Integer enableSpareTable = ShardingEnvironmentConstant.enableSpareTable;
        if (enableSpareTable == null || enableSpareTable == 0) {
            logger.info("{}: spare tables off, nothing to copy for {}.{} {}", action, tableName, keyStr, idList);
            return;
        }
        throw new UnsupportedOperationException("no spare data source to copy " + tableName + " rows " + idList + " of tenant " + tenantKey);
    }
}

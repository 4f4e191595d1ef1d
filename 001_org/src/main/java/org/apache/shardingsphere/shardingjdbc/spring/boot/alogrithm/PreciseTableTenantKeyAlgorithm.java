/*
 * ShardingSphere precise algorithm that picks a physical table for a tenant key. It looks up the
 * spare-table detail whose name matches the logic table. Keys listed as VIPs get their own table;
 * any other key is hashed into one of shardingSize numbered tables.
 */
package org.apache.shardingsphere.shardingjdbc.spring.boot.alogrithm;

import java.util.Collection;
import java.util.List;

import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.entity.SpareTableDetailEntity;
import org.apache.shardingsphere.shardingjdbc.spring.boot.util.DataSourcesDetailUtil;

public class PreciseTableTenantKeyAlgorithm implements PreciseShardingAlgorithm<String> {
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<String> shardingValue) {
        // A new DataSourcesDetailUtil is created on every call, and the detail list is read from
        // it each time.
        List<SpareTableDetailEntity> shardingDSDetailEntityList = new DataSourcesDetailUtil().getSpareTableDetail();
        if (shardingDSDetailEntityList != null) {
            String logicTableName = shardingValue.getLogicTableName();
            for (SpareTableDetailEntity shardingDSDetailEntity : shardingDSDetailEntityList) {
                if (logicTableName.equalsIgnoreCase(shardingDSDetailEntity.getTableName())) {
                    int size = shardingDSDetailEntity.getShardingSize();
                    String valueStr = shardingValue.getValue().toUpperCase();
                    // VIP tables use an underscore and the upper-cased key, for example order_ABC,
                    // while hashed tables append only the index.
                    if (shardingDSDetailEntity.getShardingVips().contains(valueStr)) {
                        return logicTableName + "_" + valueStr;
                    }
                    // Abs is applied after the modulo, so the index lies in 0 to size-1; example:
                    // "ABC".hashCode() is 64578, and 64578 % 4 = 2, which gives logic table name +
                    // "2"; a size of 0 throws ArithmeticException.
                    int index = Math.abs(valueStr.hashCode() % size);
                    return logicTableName + index;
                }
            }
        }
        // Null is returned when no detail list exists or no entry matches the logic table.
        return null;
    }
}

/*
 * ShardingSphere precise algorithm that splits a numeric source id across two physical tables: ids
 * below 4000 go to table suffix 0 and the rest to suffix 1.
 */
package org.apache.shardingsphere.shardingjdbc.spring.boot.alogrithm;

import java.util.Collection;

import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;

public class PreciseTableWorkflowAlgorithm implements PreciseShardingAlgorithm<String> {

    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<String> shardingValue) {
        String logicTableName = shardingValue.getLogicTableName();
        String originalKey = shardingValue.getColumnName();
        // The value must parse as a long, or Long.valueOf throws NumberFormatException.
        long sourceId = Long.valueOf(shardingValue.getValue());
        // Example: 3999 maps to logic table name + "0", while 4000 and any negative-to-positive
        // value at or above it map to logic table name + "1".
        if (sourceId < 4000) {
            return logicTableName + "0";
        } else {
            return logicTableName + "1";
        }
    }

}

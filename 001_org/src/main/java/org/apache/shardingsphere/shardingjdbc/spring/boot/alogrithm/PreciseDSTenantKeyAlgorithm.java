/*
 * ShardingSphere precise algorithm that picks a data source name from a tenant key. The key is
 * upper-cased and resolved through DataSourcesDetailUtil.getDsName; a null key goes to ds0.
 */
package org.apache.shardingsphere.shardingjdbc.spring.boot.alogrithm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;
import org.apache.shardingsphere.shardingjdbc.spring.boot.util.DataSourcesDetailUtil;

public class PreciseDSTenantKeyAlgorithm implements PreciseShardingAlgorithm<String> {
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<String> shardingValue) {
        // The target-name collection must be a LinkedHashSet, or the cast throws
        // ClassCastException.
        LinkedHashSet<String> linkedHashSet = (LinkedHashSet<String>) availableTargetNames;
        ArrayList<String> arrayList = new ArrayList<String>(linkedHashSet.size());
        if (shardingValue.getValue() != null) {
            // Upper-casing makes keys that differ only in letter case resolve to the same data
            // source.
            String value = shardingValue.getValue().toUpperCase();
            return DataSourcesDetailUtil.getDsName(value);
        }
        return "ds0";
    }


}

/*
 * ShardingSphere precise algorithm that maps a workflow sharding value to a data source name. The
 * value is upper-cased and looked up through DataSourcesDetailUtil.getDsName.
 */
package org.apache.shardingsphere.shardingjdbc.spring.boot.alogrithm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;
import org.apache.shardingsphere.shardingjdbc.spring.boot.util.DataSourcesDetailUtil;

public class PreciseDSWorkflowAlgorithm implements PreciseShardingAlgorithm<String> {
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<String> shardingValue) {
        LinkedHashSet<String> linkedHashSet = (LinkedHashSet<String>) availableTargetNames;
        ArrayList<String> arrayList = new ArrayList<String>(linkedHashSet.size());
        // There is no null check here, so a null sharding value throws NullPointerException; the
        // tenant-key variant routes null to ds0 instead.
        String value = shardingValue.getValue().toUpperCase();
        return DataSourcesDetailUtil.getDsName(value);
    }
}

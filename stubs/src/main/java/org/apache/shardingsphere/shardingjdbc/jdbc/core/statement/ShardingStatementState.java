// Stand-in for static members of the modified ShardingSphere's ShardingStatement and ShardingPreparedStatement,
// which the real sharding-jdbc 4.1.1 classes lack; not this product's code.
package org.apache.shardingsphere.shardingjdbc.jdbc.core.statement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.shardingsphere.api.config.sharding.ShardingRuleConfiguration;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.entity.SpareTableDetailEntity;

/** The tenant-key routing state published when the sharding data source is built. */
public class ShardingStatementState {

    public static volatile ShardingRuleConfiguration shardingRuleBak;
    public static volatile Map<String, DataSource> dsMap = new HashMap<>();
    public static volatile List<SpareTableDetailEntity> spareTableDetail = new ArrayList<>();
    public static volatile List<String> allCommonDbList = new ArrayList<>();
    public static volatile Map<String, String> vipKeyMap = new HashMap<>();
    /** every tenant key known to the sharding data sources, upper case */
    public static final Set<String> allKeySet = ConcurrentHashMap.newKeySet();
}

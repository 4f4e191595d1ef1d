// Stand-in for a class of the modified ShardingSphere that sharding-jdbc 4.1.1 lacks; not this product's code.
// The modified ShardingDataSource held a replaceable ShardingContext; the real 4.1.1 one holds a fixed
// ShardingRuntimeContext, so here each data source's context is kept beside it, filled from its runtime context.
package org.apache.shardingsphere.shardingjdbc.jdbc.core;

import java.util.Map;
import java.util.WeakHashMap;

import org.apache.shardingsphere.core.rule.ShardingRule;
import org.apache.shardingsphere.shardingjdbc.jdbc.core.datasource.ShardingDataSource;
import org.apache.shardingsphere.underlying.common.config.properties.ConfigurationProperties;

/** The sharding rule and properties of a sharding data source. */
public class ShardingContext {

    private static final Map<ShardingDataSource, ShardingContext> CONTEXTS = new WeakHashMap<>();

    private ShardingRule shardingRule;
    private ConfigurationProperties shardingProperties;

    public ShardingContext(ShardingRule shardingRule, ConfigurationProperties shardingProperties) {
        this.shardingRule = shardingRule;
        this.shardingProperties = shardingProperties;
    }

    /** The context of the data source: the one set for it, else one taken from its runtime context. */
    public static synchronized ShardingContext of(ShardingDataSource dataSource) {
        return CONTEXTS.computeIfAbsent(dataSource, ds -> new ShardingContext(
                ds.getRuntimeContext().getRule(), ds.getRuntimeContext().getProperties()));
    }

    /** Gives the data source another context (the modified library's setShardingContext). */
    public static synchronized void set(ShardingDataSource dataSource, ShardingContext context) {
        CONTEXTS.put(dataSource, context);
    }

    public ShardingRule getShardingRule() {
        return shardingRule;
    }

    public void setShardingRule(ShardingRule shardingRule) {
        this.shardingRule = shardingRule;
    }

    public ConfigurationProperties getShardingProperties() {
        return shardingProperties;
    }
}

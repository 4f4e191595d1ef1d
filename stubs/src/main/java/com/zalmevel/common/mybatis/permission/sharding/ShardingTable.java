// Stand-in for the platform's share table sharding; not this product's code.
package com.zalmevel.common.mybatis.permission.sharding;

import org.springframework.stereotype.Component;

/** Maps a share table to the tenant's shard; this program keeps one table, so the name stays. */
@Component
public class ShardingTable {
    public String getShardingShareTable(String tenantKey, String table) {
        return table;
    }
}

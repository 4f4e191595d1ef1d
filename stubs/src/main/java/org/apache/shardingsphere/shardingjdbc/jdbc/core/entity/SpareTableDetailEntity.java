// Stand-in for a class of the modified ShardingSphere that sharding-jdbc 4.1.1 lacks; not this product's code.
package org.apache.shardingsphere.shardingjdbc.jdbc.core.entity;

import java.util.ArrayList;
import java.util.List;

/** One table sharded by table (a row of sharding_table_name): its shard count and its vip tables. */
public class SpareTableDetailEntity {
    private String tableName;
    private int shardingSize;
    private List<String> shardingVips = new ArrayList<>();

    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public int getShardingSize() { return shardingSize; }
    public void setShardingSize(int shardingSize) { this.shardingSize = shardingSize; }
    public List<String> getShardingVips() { return shardingVips; }
    public void setShardingVips(List<String> shardingVips) { this.shardingVips = shardingVips; }
}
